/*
 * Tracks drawing state for an ImageSource in a TaskSnapshot and lets SuccessHandler listeners
 * register for call events. Every public method forwards a selector to handle, whose case is
 * chosen by the selector modulo 0x98f7091c XORed with MersenneRandom.nextRandomInt(). Case 7
 * lazily builds a RequestLoggingListener, a RequestStateForwarder and a LayerComposite wrapping
 * it. Case 5 then attaches the listener and composite to the source when started is set true, and
 * detaches them when it is set false. The event cases store the result kind on the snapshot and go
 * further only while started with at least one listener registered.
 */
package drawing;

import app.draw.DrawContext;
import app.events5.CallEventHandler;
import app.events5.ErrorState;
import app.events5.ResultKind;
import app.events5.StateConstants;
import app.events5.SuccessHandler;
import app.events5.TaskSnapshot;
import app.image.ImageSource;
import app.log.LayerComposite;
import app.log.LayerPart;
import app.loader2.MersenneRandom;
import app.pipeline.logging.RequestLoggingListener;
import app.pipeline.logging.RequestStateForwarder;
import app.ui.drawable.DrawableHolder;

import androidx.appcompat.app.l_2;

import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayerController implements CallEventHandler {

    public final DrawContext context;
    public final ImageSource source;
    /**
     * Created with StateConstants.DEFAULT and passed by reference to the objects built in case 7,
     * so they and this controller work on the same snapshot object.
     */
    public final TaskSnapshot state;

    /**
     * drawer, layerHost and composite start null and are filled only by case 7; case 5 skips any
     * that are still null.
     */
    public RequestStateForwarder drawer;

    public RequestLoggingListener layerHost;

    public LayerComposite composite;

    /**
     * 是否已启用; 仅在启用时通知监听器.
     */
    public boolean started;
    /**
     * 状态更新时通知的监听器.
     */
    public List<SuccessHandler> listeners;

    public LayerController(DrawContext context, ImageSource source) {
        this.context = context;
        this.source = source;
        this.state = new TaskSnapshot(StateConstants.DEFAULT);
    }

    public void addListener(SuccessHandler listener) {
        this.handle(312931, listener);
    }

    /**
     * 按需创建监听器与图层
     */
    private void clearState() {
        this.handle(487357);
    }

    /**
     * 清空所有监听器
     */
    public void initDrawers() {
        this.handle(343713);
    }

    /**
     * 根据当前 Drawable 的边界更新宽高.
     */
    public void onDetached() {
        this.handle(107732);
    }

    public void reset() {
        handle(482224);
    }

    public void setStarted(boolean started) {
        this.handle(159035, started);
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                SuccessHandler listener = (SuccessHandler) args[0];
                // A null listener is ignored rather than stored, so the list never holds null.
                if (listener == null) {
                    break;
                }
                // The CopyOnWriteArrayList is created only on the first add, which is why every
                // reader checks listeners for null; its iterators see a fixed copy even if
                // listeners are added or cleared meanwhile.
                if (listeners == null) {
                    listeners = new CopyOnWriteArrayList<>();
                }
                listeners.add(listener);
                break;
            }
            case 2: {
                DrawableHolder holder = source.getDrawableHolder();
                // Size is copied only when both holder and drawable exist, otherwise the state
                // keeps its previous size; for example, bounds (0, 0, 200, 100) give width 200 and
                // height 100.
                if (holder != null && holder.getDrawable() != null) {
                    Rect bounds = holder.getDrawable().getBounds();
                    state.setWidth(bounds.width());
                    state.setHeight(bounds.height());
                }
                break;
            }
            case 3: {
                List<SuccessHandler> listeners = this.listeners;
                if (listeners != null) {
                    listeners.clear();
                }
                break;
            }
            // Each of the first two calls re-enters handle with its own selector, and
            // state.reset() runs last, after both of them.
            case 4:
                initDrawers();
                setStarted(false);
                state.reset();
                break;
            case 5: {
                // The assignment stores the new flag before testing it, so started already holds
                // the requested value when clearState and the attach calls run.
                if (started = (Boolean) args[0]) {
                    clearState();
                    RequestLoggingListener layerHost = this.layerHost;
                    if (layerHost != null) {
                        source.addLoggingListener(layerHost);
                    }
                    LayerComposite composite = this.composite;
                    if (composite != null) {
                        source.addComposite(composite);
                    }
                    break;
                }
                // Stopping detaches whichever of layerHost and composite exist but keeps the
                // objects, so a later start reattaches the same instances.
                RequestLoggingListener layerHost = this.layerHost;
                if (layerHost != null) {
                    source.removeLoggingListener(layerHost);
                }
                LayerComposite composite = this.composite;
                if (composite != null) {
                    source.removeComposite(composite);
                }
                break;
            }
            // Each object is built only if missing, so repeated calls keep existing instances;
            // drawer is created before the composite so that the parts array never wraps a null
            // drawer.
            case 7:
                if (layerHost == null) {
                    layerHost = new RequestLoggingListener(context, state, this);
                }
                if (drawer == null) {
                    drawer = new RequestStateForwarder(context, state);
                }
                if (composite == null) {
                    LayerPart[] parts = {drawer};
                    composite = new LayerComposite(parts);
                }
                break;
            // The result kind is stored on the snapshot even when not started or without
            // listeners; only the steps after it are gated.
            case 673: {
                TaskSnapshot snapshot = (TaskSnapshot) args[0];
                ResultKind resultKind = (ResultKind) args[1];
                snapshot.setResultKind(resultKind);
                if (started) {
                    List<SuccessHandler> listeners = this.listeners;
                    if (listeners != null && !listeners.isEmpty()) {
                        // A COMPLETE result refreshes the size through onDetached before the
                        // snapshot is taken.
                        if (resultKind == ResultKind.COMPLETE) {
                            onDetached();
                        }
                        snapshot.snapshot();
                        Iterator<SuccessHandler> iterator = this.listeners.iterator();
                        if (iterator.hasNext()) {
                            l_2.a(iterator.next());
                            throw null;
                        }
                    }
                }
                break;
            }
            case 1042: {
                // Uses the same gating as the result case: nothing runs unless started is true and
                // the list exists and is non-empty.
                TaskSnapshot snapshot = (TaskSnapshot) args[0];
                ErrorState errorState = (ErrorState) args[1];
                if (started) {
                    List<SuccessHandler> listeners = this.listeners;
                    if (listeners != null && !listeners.isEmpty()) {
                        snapshot.snapshot();
                        Iterator<SuccessHandler> iterator = this.listeners.iterator();
                        if (iterator.hasNext()) {
                            l_2.a(iterator.next());
                            throw null;
                        }
                    }
                }
                break;
            }
            default:
                return null;
        }
        return null;
    }

    @Override
    public void onCallEvent(TaskSnapshot state, ResultKind resultKind) {
        // Forwards the snapshot and result kind as the two arguments, in the order the result case
        // reads them.
        this.handle(354643, state, resultKind);
    }

    @Override
    public void onCallUpdate(TaskSnapshot state, ErrorState errorState) {
        this.handle(26692, state, errorState);
    }

    /**
     * 按编号分派调用
     */
    @Override
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
