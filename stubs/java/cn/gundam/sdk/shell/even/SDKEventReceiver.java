package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK's event receiver: the SDK calls its @Subscribe methods.
 */
public abstract class SDKEventReceiver {
}
