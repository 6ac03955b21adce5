/*
 * Receives the result of a service-data request. The activity's adRequested flag is cleared for
 * every message, and only message 1 carrying data with a non-null URL field is passed on to
 * handleServiceData.
 */
package cc.cyleren.major.alienUI.main;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.entity.ServiceData;

class ServiceDataHandler implements Handler.Callback {
    final AlienMainActivity activity;

    ServiceDataHandler(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Clearing the flag first means it is reset even when the result is dropped below.
        this.activity.adRequested = false;
        if (message.what != 1 || message.obj == null) {
            return true;
        }
        ServiceData data = (ServiceData) message.obj;
        if (data.getFields() != null && data.getFields().getUrl() != null) {
            this.activity.handleServiceData(data);
        }
        return true;
    }
}
