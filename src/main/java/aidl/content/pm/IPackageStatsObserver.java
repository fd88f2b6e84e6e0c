package aidl.content.pm;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The project's copy of the framework's package-size observer, passed to
 * PackageManager.getPackageSizeInfo (see XxAppInfoService).
 */
public interface IPackageStatsObserver extends IInterface {

    void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException;

    abstract class Stub extends Binder implements IPackageStatsObserver {

        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
