package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UC game SDK (sign-in and billing), which is not here. Each call answers on the
 * main thread through the registered receivers' @Subscribe(event = N) methods: init 1 for a
 * positive game id, else 2; login 4 with a fresh sid; logout 13; exit 15; pay 8 with the order,
 * unpaid, unless a test's own call to setPaid made the player pay, which sends 7 first. Role data
 * and the answer to an account switch are kept and printed. requestAccountSwitch raises the
 * player's request to switch accounts, event 23 with the sid of the new sign-in.
 */
public class UCGameSdk {
    private static UCGameSdk sdk;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean paid;

    private int orders;

    public SDKParams roleData;

    public SDKParams switchAccountAnswer;

    public static UCGameSdk defaultSdk() {
        if (sdk == null) sdk = new UCGameSdk();
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        ParamInfo info = (ParamInfo) params.get("gameParams");
        System.out.println("UC initSdk " + info);
        if (info != null && info.getGameId() > 0) {
            send(1);
        } else {
            send(2, "invalid game id");
        }
    }

    public void login(Context context, SDKParams params) {
        send(4, newSid());
    }

    public void logout(Context context, SDKParams params) {
        send(13);
    }

    public void exit(Activity activity, SDKParams params) {
        send(15);
    }

    public void pay(Activity activity, SDKParams params) {
        System.out.println("UC pay " + params);
        OrderInfo order = new OrderInfo("uc-order-" + (++orders), Float.parseFloat(String.valueOf(params.get("amount"))));
        if (paid) {
            send(7, order);
        }
        send(8, order);
    }

    public void submitRoleData(Context context, SDKParams data) {
        roleData = data;
        System.out.println("UC submitRoleData " + data);
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        switchAccountAnswer = params;
        System.out.println("UC switchAccountCallback " + params);
    }

    /**
     * Whether the player pays on the pay screen. Only a test sets it.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void requestAccountSwitch() {
        send(23, newSid());
    }

    private static String newSid() {
        return "sid-" + UUID.randomUUID();
    }

    private void send(final int event, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, args);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
