/*
 * Checks that ad events reach Unity after init. For ad-1, every event arrives in order with code
 * 200. An empty adid gives one onError with 4001. Malformed JSON produces no sdkLoadAd callback at
 * all.
 */
package com.ixdevel.sdk;

import static org.junit.Assert.assertEquals;

import com.ixdevel.mwsdk.ui.AgreementChecker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GDTADTest {

    @Test
    public void aLoadedAdShowsAndEachEventReachesUnity() throws Exception {
        TestSupport.reset();
        AgreementChecker.agree(RuntimeEnvironment.getApplication());
        UnityExample.launch();
        UnityExample.play("sdkInit");
        UnityExample.play("sdkLoadAd {\"adid\":\"ad-1\"}");
        UnityExample.play("sdkLoadAd {\"adid\":\"\"}");
        UnityExample.play("sdkLoadAd {oops");
        List<String> events = new ArrayList<>();
        for (String result : UnityExample.results) {
            if (result.startsWith("sdkLoadAd ")) {
                // Reduces each callback to "code adid eventType". This needs adid to come before
                // eventType in the data.
                events.add(result.replaceAll("sdkLoadAd (\\d+) .*\"adid\":\"([^\"]*)\",\"eventType\":\"(\\w+)\".*", "$1 $2 $3"));
            }
        }
        assertEquals("[200 ad-1 onADLoad, 200 ad-1 onADShow, 200 ad-1 onADExpose, 200 ad-1 onReward, "
                + "200 ad-1 onVideoComplete, 200 ad-1 onADClose, 4001  onError]", events.toString());
    }
}
