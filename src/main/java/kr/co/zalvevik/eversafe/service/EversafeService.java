/*
 * An Android bound service whose clients all receive one binder, built in the constructor. The
 * constructor fills blackList with five entries, each decoded from a fixed string, and only then
 * creates EversafeBinder, whose MGCheck matches file lines against that list. onBind returns the
 * same binder for every bind request, so all clients share one binder and one list. Both the
 * constructor and onBind make a helper call and some guarded helper calls, then loop until a
 * helper check returns false.
 */
package kr.co.zalvevik.eversafe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Keep;

import com.google.android.exoplayer2.scheduler.c;
import com.google.firebase.encoders.proto.b;

import io.flutter.plugins.nfcmanager.a;

import java.util.Arrays;
import java.util.List;

import kr.co.zalvevik.eversafe.IEversafeAIDLService;

@Keep
public final class EversafeService extends Service {

    /**
     * Set once in the constructor through Arrays.asList, which gives a fixed-size list: set works,
     * but add or remove throws UnsupportedOperationException.
     */
    List<String> blackList;

    public EversafeService() {
        c.a();
        if (androidx.activity.ktx.a.t(a.r() + androidx.dynamicanimation.a.l()) && io.flutter.plugins.firebase.analytics.a.a(androidx.camera.camera2.internal.compat.workaround.c.a() + b.q()) && com.google.firebase.measurement_impl.a.o(io.flutter.plugins.pathprovider.a.j() + androidx.privacysandbox.ads.adservices.a.y())) {
            androidx.activity.ktx.a.s(a.r() + androidx.dynamicanimation.a.l());
            io.flutter.plugins.firebase.analytics.a.g(androidx.camera.camera2.internal.compat.workaround.c.w() + b.w());
        }
        // Construction moves on to building the list only after this helper check returns false.
        while (true) {
            int checkLimit = com.google.firebase.measurement_impl.a.p(io.flutter.plugins.pathprovider.a.h() + androidx.privacysandbox.ads.adservices.a.a()) ? 1 : 0;
            if (checkLimit == 0) {
                break;
            }
            checkLimit += 7581;
            int checkLimit2 = a.i(checkLimit) ? 1 : 0;
            int checkLimit3 = androidx.activity.ktx.a.q(checkLimit2 + (androidx.dynamicanimation.a.e(checkLimit2) ? 1 : 0) + 8010) ? 1 : 0;
            int checkLimit4 = checkLimit3 + (androidx.camera.camera2.internal.compat.workaround.c.m(checkLimit3) ? 1 : 0);
        }
        String fourthEntry = androidx.datastore.datastore.a.d("\u1022C<)){y))M<))_{))_t))_T)){y)){T))_<))_y))M{))_l)){y))_t))_o))_M");
        String fifthEntry = androidx.datastore.datastore.a.d("\u1008_R))g.))cR))Ag))A2))AG))g.))gG))AR))A.))cg))A4))g.))A_))Ag))ga))R)))g.))Aa))A<))Ac))A2))cR))AW))gG))A_))Ag");
        // The order of the entries here is the order in which MGCheck tests them against each
        // line.
        blackList = Arrays.asList(new String[]{
                androidx.datastore.datastore.a.d("\u1047-Prrmdrrm5rrmVrrmlrrVPrrmJ"),
                androidx.datastore.datastore.a.d("\u100fo{JJY8JJq{JJ;YJJ;+JJ;gJJY8JJYgJJ;5JJ;9JJ;qJJ;+JJq{JJ;l"),
                androidx.datastore.datastore.a.d("\u10102S%%Dm%%KS%%4D%%4,%%4x%%Dm%%Dx%%4S%%4m%%KD%%4p%%Dm%%4j%%4,%%KD%%KD%%4m%%KD"),
                fourthEntry, fifthEntry});
        // The binder is created after blackList is assigned because its MGCheck reads the list
        // through this instance.
        mBinder = new EversafeBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        c.a();
        if (androidx.dynamicanimation.a.d(com.google.firebase.measurement_impl.a.u() + a.s()) && b.g(androidx.activity.ktx.a.c() + androidx.camera.camera2.internal.compat.workaround.c.y()) && androidx.privacysandbox.ads.adservices.a.o(io.flutter.plugins.firebase.analytics.a.r() + io.flutter.plugins.pathprovider.a.e())) {
            androidx.dynamicanimation.a.a(com.google.firebase.measurement_impl.a.x() + a.o());
            b.i(androidx.activity.ktx.a.g() + androidx.camera.camera2.internal.compat.workaround.c.u());
        }
        while (true) {
            int checkLimit = androidx.privacysandbox.ads.adservices.a.p(io.flutter.plugins.firebase.analytics.a.r() + io.flutter.plugins.pathprovider.a.j()) ? 1 : 0;
            if (checkLimit == 0) {
                break;
            }
            checkLimit += 3126;
            int checkLimit2 = com.google.firebase.measurement_impl.a.o(checkLimit) ? 1 : 0;
            int checkLimit3 = androidx.dynamicanimation.a.y(checkLimit2 + (a.k(checkLimit2) ? 1 : 0) + 6094) ? 1 : 0;
            int checkLimit4 = checkLimit3 + (androidx.activity.ktx.a.s(checkLimit3) ? 1 : 0);
        }
        // Every bind gets this same instance, and the intent is never inspected.
        return mBinder;
    }

    /**
     * This final field is assigned exactly once, in the constructor, so it is already set by the
     * time the system can call onBind.
     */
    private final IEversafeAIDLService.Stub mBinder;
}
