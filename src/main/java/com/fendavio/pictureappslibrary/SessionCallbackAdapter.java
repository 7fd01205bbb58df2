package com.fendavio.pictureappslibrary;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Forwards every Facebook session state change, with any exception, to the activity's popupFBMenu.
 */
final class SessionCallbackAdapter implements Session.StatusCallback 
{
    final ExtendedImageViewerActivity activity;

    SessionCallbackAdapter(final ExtendedImageViewerActivity activity) 
    {
        this.activity = activity;
    }

    @Override
    public final void call(Session session, SessionState state, Exception exception) 
    {
        activity.popupFBMenu(session, state, exception);
    }
}
