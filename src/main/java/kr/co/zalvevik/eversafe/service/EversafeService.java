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

    List<String> blackList;

    public EversafeService() {
        c.a();
        if (androidx.activity.ktx.a.t(a.r() + androidx.dynamicanimation.a.l()) && io.flutter.plugins.firebase.analytics.a.a(androidx.camera.camera2.internal.compat.workaround.c.a() + b.q()) && com.google.firebase.measurement_impl.a.o(io.flutter.plugins.pathprovider.a.j() + androidx.privacysandbox.ads.adservices.a.y())) {
            androidx.activity.ktx.a.s(a.r() + androidx.dynamicanimation.a.l());
            io.flutter.plugins.firebase.analytics.a.g(androidx.camera.camera2.internal.compat.workaround.c.w() + b.w());
        }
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
        int rand1 = -13727 - 15823;
        int rand2 = rand1 & ~0x34bd;
        int rand3 = rand1 + 3429 & ~0x22f7;
        int rand4 = rand3 & ~0x6535;
        if ((rand3 & 0x34ef) == 0) {
            int rand5 = 12572 + 15507;
            int rand6 = rand5 + 22970;
            int rand7 = rand5 + 18630 & ~0x3c36;
            int rand8 = rand7 | 0xffff8e8c;
            int rand9 = rand7 - 9731 | 0xffff839f;
            int rand10 = rand9 + 18113;
            int rand11 = rand9 - 19457;
            int rand12 = 0xffffdc43 | 0x6135;
            int rand13 = rand12 + 14032;
            int rand14 = rand12 + 10137 & 0;
        }
        int rand15 = 0x3a58 & 0x6c6f;
        int rand16 = rand15 | 0xffffc889;
        int rand17 = rand15 - -1113;
        String fourthEntry = androidx.datastore.datastore.a.d("\u1022C<)){y))M<))_{))_t))_T)){y)){T))_<))_y))M{))_l)){y))_t))_o))_M");
        String fifthEntry = androidx.datastore.datastore.a.d("\u1008_R))g.))cR))Ag))A2))AG))g.))gG))AR))A.))cg))A4))g.))A_))Ag))ga))R)))g.))Aa))A<))Ac))A2))cR))AW))gG))A_))Ag");
        int rand18 = 0x503d | 0xffffece1;
        int rand19 = rand18 + 23012;
        int rand20 = (rand18 & 0x6fb8) + 10885;
        int rand21 = rand20 + 25346;
        int rand22 = (rand20 & 0x3b8b) - 18159;
        int rand23 = rand22 & 0x4a87;
        if (rand22 - -21496 == 0) {
            int rand24 = 0x1755 & ~0x4d36;
            int rand25 = rand24 + 2951;
            int rand26 = rand24 & ~0x3d5a;
            int rand27 = 0xc88 | 0x716a;
            int rand28 = rand27 & ~0xa08;
            int rand29 = rand27 - 9524 & 0x3f76;
            int rand30 = rand29 & ~0x3734;
            int rand31 = rand29 - 5365 & ~0x65ee;
            int rand32 = rand31 | 0xffffabd3;
            int rand33 = rand31 - -12713 & 0;
        }
        int rand34 = -66 + 4060;
        int rand35 = rand34 & 0x5008;
        int rand36 = rand34 - 23738;
        blackList = Arrays.asList(new String[]{
                androidx.datastore.datastore.a.d("\u1047-Prrmdrrm5rrmVrrmlrrVPrrmJ"),
                androidx.datastore.datastore.a.d("\u100fo{JJY8JJq{JJ;YJJ;+JJ;gJJY8JJYgJJ;5JJ;9JJ;qJJ;+JJq{JJ;l"),
                androidx.datastore.datastore.a.d("\u10102S%%Dm%%KS%%4D%%4,%%4x%%Dm%%Dx%%4S%%4m%%KD%%4p%%Dm%%4j%%4,%%KD%%KD%%4m%%KD"),
                fourthEntry, fifthEntry});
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
        return mBinder;
    }

    private final IEversafeAIDLService.Stub mBinder;
}
