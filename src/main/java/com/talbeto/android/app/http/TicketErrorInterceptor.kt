package com.talbeto.android.app.http

/**
 * Ticket calls report errCode answers the same way as the others.
 */
class TicketErrorInterceptor : ErrorInterceptor()
