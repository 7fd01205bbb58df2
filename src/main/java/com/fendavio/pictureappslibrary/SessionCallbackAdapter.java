package com.fendavio.pictureappslibrary;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Forwards every Facebook session state change, with any exception, to the holder's popupFBMenu.
 */
final class SessionCallbackAdapter implements Session.StatusCallback 
{
    final ExtendedImageViewerActivity       holder;

    SessionCallbackAdapter(final ExtendedImageViewerActivity activityHolder) 
    {
        holder = activityHolder;
    }

    @Override
    public final void call(Session session, SessionState state, Exception exception) 
    {
        holder.popupFBMenu(session, state, exception);
    }
}
