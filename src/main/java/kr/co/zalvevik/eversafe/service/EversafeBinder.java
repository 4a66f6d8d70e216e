/*
 * Serves the two remote calls of the bound service interface on behalf of one EversafeService. rt
 * opens any file by path and returns its lines as a list, while MGCheck scans one fixed file line
 * by line against the service's blackList and reports the first match. MGCheck reads blackList
 * from the service it was built with, so the service must fill that list before it creates the
 * binder, as its constructor does. Each method first makes a helper call and some guarded helper
 * calls, then loops until a helper check returns false, and only then does its own work.
 */
package kr.co.zalvevik.eversafe.service;

import com.google.android.exoplayer2.scheduler.c;
import com.google.firebase.encoders.proto.b;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kr.co.zalvevik.eversafe.IEversafeAIDLService;

class EversafeBinder extends IEversafeAIDLService.Stub {

    /**
     * Owning service; MGCheck reads its blackList on every call, so it uses whatever entries the
     * list holds at call time.
     */
    final EversafeService service;

    public EversafeBinder(EversafeService service) {
        c.a();
        if (io.flutter.plugins.firebase.analytics.a.h(androidx.camera.camera2.internal.compat.workaround.c.b() + b.o()) && com.google.firebase.measurement_impl.a.m(io.flutter.plugins.pathprovider.a.j() + androidx.privacysandbox.ads.adservices.a.c()) && androidx.activity.ktx.a.y(io.flutter.plugins.nfcmanager.a.q() + androidx.dynamicanimation.a.n())) {
            io.flutter.plugins.firebase.analytics.a.a(androidx.camera.camera2.internal.compat.workaround.c.d() + b.u());
            com.google.firebase.measurement_impl.a.m(io.flutter.plugins.pathprovider.a.n() + androidx.privacysandbox.ads.adservices.a.d());
        }
        // The only way out of this loop is the return branch, taken once the helper check returns
        // false, so the final field is assigned there and nowhere else.
        while (true) {
            int checkLimit = androidx.activity.ktx.a.x(io.flutter.plugins.nfcmanager.a.u() + androidx.dynamicanimation.a.j()) ? 1 : 0;
            if (checkLimit == 0) {
                this.service = service;
                return;
            }
            checkLimit += 6312;
            int checkLimit2 = androidx.camera.camera2.internal.compat.workaround.c.k(checkLimit) ? 1 : 0;
            int checkLimit3 = io.flutter.plugins.firebase.analytics.a.e(checkLimit2 + (b.e(checkLimit2) ? 1 : 0) + 6431) ? 1 : 0;
            int checkLimit4 = checkLimit3 + (io.flutter.plugins.pathprovider.a.u(checkLimit3) ? 1 : 0);
        }
    }

    // Reads every line of the given file; returns what was read so far on I/O errors.
    @Override
    public List<String> rt(String filePath) {
        c.a();
        if (b.h(androidx.activity.ktx.a.h() + androidx.camera.camera2.internal.compat.workaround.c.y()) && androidx.privacysandbox.ads.adservices.a.u(io.flutter.plugins.firebase.analytics.a.t() + io.flutter.plugins.pathprovider.a.g()) && androidx.dynamicanimation.a.c(com.google.firebase.measurement_impl.a.y() + io.flutter.plugins.nfcmanager.a.u())) {
            b.i(androidx.activity.ktx.a.d() + androidx.camera.camera2.internal.compat.workaround.c.b());
            androidx.privacysandbox.ads.adservices.a.q(io.flutter.plugins.firebase.analytics.a.q() + io.flutter.plugins.pathprovider.a.h());
        }
        while (true) {
            int checkLimit = androidx.dynamicanimation.a.b(com.google.firebase.measurement_impl.a.b() + io.flutter.plugins.nfcmanager.a.q()) ? 1 : 0;
            if (checkLimit == 0) {
                break;
            }
            checkLimit += 3431;
            int checkLimit2 = androidx.activity.ktx.a.w(checkLimit) ? 1 : 0;
            int checkLimit3 = b.i(checkLimit2 + (androidx.camera.camera2.internal.compat.workaround.c.m(checkLimit2) ? 1 : 0) + 5714) ? 1 : 0;
            int checkLimit4 = checkLimit3 + (io.flutter.plugins.firebase.analytics.a.e(checkLimit3) ? 1 : 0);
        }
        // The list is created before the try so that every exit, including an IOException while
        // opening or reading, returns the lines collected so far; a missing file gives an empty
        // list.
        List<String> lines = new ArrayList<>();
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(new File(filePath));
            // InputStreamReader is built without a charset, so bytes are decoded with the platform
            // default charset.
            reader = new BufferedReader(new InputStreamReader(fis));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
            // The finally block below closes both streams again on every path and ignores close
            // errors; closing an already closed FileInputStream or BufferedReader has no effect.
            try {
                fis.close();
            } catch (IOException ignored) {
                return lines;
            }
            if (reader == null) {
                return lines;
            }
            reader.close();
            return lines;
        } catch (IOException ignored) {
            return lines;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Returns a prefixed copy of the first line that contains a blacklisted entry, or "" if none does.
    @Override
    public String MGCheck() {
        c.a();
        if (io.flutter.plugins.nfcmanager.a.j(androidx.privacysandbox.ads.adservices.a.d() + com.google.firebase.measurement_impl.a.z()) && androidx.camera.camera2.internal.compat.workaround.c.q(androidx.dynamicanimation.a.o() + androidx.activity.ktx.a.d()) && io.flutter.plugins.pathprovider.a.y(b.v() + io.flutter.plugins.firebase.analytics.a.l())) {
            io.flutter.plugins.nfcmanager.a.c(androidx.privacysandbox.ads.adservices.a.h() + com.google.firebase.measurement_impl.a.a());
            androidx.camera.camera2.internal.compat.workaround.c.s(androidx.dynamicanimation.a.l() + androidx.activity.ktx.a.j());
        }
        while (true) {
            int checkLimit = io.flutter.plugins.pathprovider.a.z(b.s() + io.flutter.plugins.firebase.analytics.a.r()) ? 1 : 0;
            if (checkLimit == 0) {
                break;
            }
            checkLimit += 6146;
            int checkLimit2 = androidx.privacysandbox.ads.adservices.a.o(checkLimit) ? 1 : 0;
            int checkLimit3 = io.flutter.plugins.nfcmanager.a.g(checkLimit2 + (com.google.firebase.measurement_impl.a.q(checkLimit2) ? 1 : 0) + 2506) ? 1 : 0;
            int checkLimit4 = checkLimit3 + (androidx.dynamicanimation.a.a(checkLimit3) ? 1 : 0);
        }
        // reader is declared outside the inner try so that both the early-return branch and the
        // finally block can close it.
        BufferedReader reader = null;
        try {
            // The path is decoded from a fixed string; if the file cannot be opened, the outer
            // catch returns an empty string.
            FileInputStream fis = new FileInputStream(new File(androidx.datastore.datastore.a.d("\u10102S%%Dm%%K%%%KD%%4m%%4S%%Dm%%KS%%4p%%4l%%44%%Dm%%4j%%4m%%Kp%%4x%%K2%%KS")));
            try {
                reader = new BufferedReader(new InputStreamReader(fis));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line is tested against every entry in list order, and the first line
                    // containing any entry ends the scan, so later lines are never read. For
                    // example, with entries A and B, a line "xxBxx" fails on A, matches on B, and
                    // is returned.
                    for (String entry : service.blackList) {
                        if (line.contains(entry)) {
                            // The result is a decoded fixed prefix followed by the whole matching
                            // line, so a hit is never empty and callers can tell it apart from the
                            // "" returned when nothing matches.
                            String result = androidx.datastore.datastore.a.d("\u1001>DnnN5nnNRnnT%nnNvnnT>nnTDnnDannGn") + line;
                            try {
                                fis.close();
                            } catch (IOException ignored) {
                            }
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException ignored) {
                                }
                            }
                            return result;
                        }
                    }
                }
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
                if (reader == null) {
                    return "";
                }
                reader.close();
                return "";
            } catch (IOException ignored) {
                return "";
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
            return "";
        }
    }
}
