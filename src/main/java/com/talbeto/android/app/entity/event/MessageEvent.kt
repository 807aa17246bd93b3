package com.talbeto.android.app.entity.event

/**
 * EventBus message; type says what happened, extra carries an optional payload.
 */
class MessageEvent @JvmOverloads constructor(@JvmField val type: Int, @JvmField val extra: Any? = null) {
    override fun toString() = "MessageEvent(type=$type, extra=$extra)"
}
