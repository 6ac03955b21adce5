package cc.cyleren.major.alienUI.user;

import com.umeng.message.UTrack;

/**
     * umeng callback for deleting the alias on logout.
     *
     */
    class AliasCallback implements UTrack.ICallBack {

        final LogoutResultHandler owner;

        AliasCallback(LogoutResultHandler h) {
            this.owner = h;
        }

        /**
         * The deleteAlias result is ignored; logout goes on whether or not the alias was removed.
         */
        @Override
        public void onMessage(boolean isSuccess, String message) {

        }
    }
