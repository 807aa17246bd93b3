/*
 * Shows a guide dialog before an ID card is photographed, and picks its sample images by card
 * side. From the dialog the user can close it, open a help page in a web view, or launch the
 * ID-card scan activity. newInstance stores the side in the arguments and onCreate reads it back.
 * onViewCreated uses the side both to choose the images and as the "side" extra sent to the
 * scanner. The scan result goes back to the host activity under request code 256, not to this
 * fragment.
 */
package com.talbeto.android.app.core.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeto.android.app.core.webview.WebViewActivityLauncher;
import com.megvii.idcardlib.IDCardScanActivity;
import com.yinxiaohua.android.app.R;

import xyz.lanrivo.mvvm.BaseDialogFragment;

/**
 * 身份认证拍照的引导
 */
public class IdCardScanDialogFragment extends BaseDialogFragment {

    public static final String TAG = "IdCardScanDialogFragment";
    /**
     * The side is kept in the argument bundle so it survives when the system re-creates the
     * fragment; onCreate reads it back under this key.
     */
    private static final String ARG_SIDE = "param1";

    /**
     * Stays 0 when no arguments were set. Only the value 1 switches to the back-side images; any
     * other value keeps the layout's default images.
     */
    private int side;
    /**
     * Nothing here changes it, so the scanner always receives false for "isvertical".
     */
    private boolean isVertical = false;

    private ImageView closeView, topImage, bottomLeftImage, bottomRightImage;
    private TextView questionText;
    private Button okButton;

    /**
     * The system re-creates fragments through this constructor, so the side must be passed through
     * newInstance rather than a constructor parameter.
     */
    public IdCardScanDialogFragment() {
        // Required empty public constructor
    }

    /**
     * 创建实例.
     *
     * @param side 身份证正面还是反面
     * @return A new instance of fragment {@link IdCardScanDialogFragment}.
     */
    public static IdCardScanDialogFragment newInstance(int side) {
        IdCardScanDialogFragment fragment = new IdCardScanDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SIDE, side);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            side = getArguments().getInt(ARG_SIDE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.loan_fragment_id_card_scan_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeView = view.findViewById(R.id.iv_close);
        topImage = view.findViewById(R.id.iv_top);
        questionText = view.findViewById(R.id.tv_question);
        bottomLeftImage = view.findViewById(R.id.iv_bottom_left);
        bottomRightImage = view.findViewById(R.id.iv_bottom_right);
        okButton = view.findViewById(R.id.btn_ok);
        // 身份证反面
        if (side == 1) {
            // All three images are replaced together so the top example and both bottom examples
            // show the same side of the card.
            topImage.setImageResource(R.drawable.ic_identityau_idcard_back_right);
            bottomLeftImage.setImageResource(R.drawable.ic_identityau_idcard_back_blur);
            bottomRightImage.setImageResource(R.drawable.ic_identityau_idcard_back_brightspot);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids the IllegalStateException that a plain
                // dismiss throws after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });

        questionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 常见问题
                String title = "常见问题";
                String url = "http://h5.test.example/static/pages/idcard_question.html";
                // hostActivity is inherited from BaseDialogFragment. The page is launched before
                // the dialog is dismissed.
                new WebViewActivityLauncher(hostActivity, title, url).start();
                dismissAllowingStateLoss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IDCardScanActivity.class);
                intent.putExtra("side", side);
                intent.putExtra("isvertical", isVertical);
                // The scan is started from the host activity rather than the fragment, so the
                // result arrives in the host's onActivityResult with request code 256.
                hostActivity.startActivityForResult(intent, 256);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }
}
