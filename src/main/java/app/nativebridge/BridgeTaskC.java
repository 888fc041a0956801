package app.nativebridge;

import com.talmelix.callfilter.nativemodules.rntonativebridge.RNToNativeBridge;

import app.loader2.MersenneRandom;

public final class BridgeTaskC implements Runnable {
    public final RNToNativeBridge bridge;

    public BridgeTaskC(RNToNativeBridge bridge) {
        this.bridge = bridge;
    }

    private Object dispatch(int selector, Object... args){
		switch(selector%(0x98f7091c^MersenneRandom.nextRandomInt())){case 4001:RNToNativeBridge.dispatchTertiary(bridge);break;default:break;}
		return null;
	}
	@Override
	public final void run(){dispatch(116861,new Object[]{});}public Object perform(int n,Object...a){return dispatch(n,a);}
}
