// Stand-in for cn.jpush.android.service.JCommonService (JPush, not served): the base of the app's
// own push service, which the (not rebuilt) push client would bind to; nothing binds here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
