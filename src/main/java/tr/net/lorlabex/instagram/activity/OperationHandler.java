package tr.net.lorlabex.instagram.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The handler MaterialActivity.getHandler() gives out. The bulk-add screens post 10 when they
 * start (the wait dialog opens), 12 with a PagingState while they run (MessageHandler fills the
 * wait dialog) and 11 when they end (the wait dialog closes); every other code is MessageHandler's.
 */
class OperationHandler implements Handler.Callback {
    final MaterialActivity activity;
    final MessageHandler messageHandler;

    OperationHandler(MaterialActivity activity, MessageHandler messageHandler) {
        this.activity = activity;
        this.messageHandler = messageHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            activity.showWaitDialog();
            return true;
        } else if (msg.what == 11) {
            activity.hideWaitDialog();
            return true;
        }
        return messageHandler.handleMessage(msg);
    }
}
