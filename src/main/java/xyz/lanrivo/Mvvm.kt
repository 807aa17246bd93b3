package xyz.lanrivo

import android.app.Application

/**
 * Holds the application for library code that runs without an activity; set by the Application.
 */
object Mvvm {
    lateinit var application: Application
}
