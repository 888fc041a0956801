/*
 * Declares one setter per SVG paint, stroke, clipping, marker and layout property for a view type
 * T, each taking React Native bridge values. Values whose type can vary arrive as Dynamic, while
 * fixed-type ones arrive as primitives, strings or ReadableArray, and a generic integer-keyed
 * dispatch method sits alongside the setters.
 */
package app.inspector;

import android.view.View;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;

public interface SvgPropertySetter<T extends View> {
    void setFont(T view, Dynamic font);

    void setName(T view, String name);

    void setFontSize(T view, Dynamic fontSize);

    void setFontWeight(T view, Dynamic fontWeight);

    void setFill(T view, Dynamic brush);

    /**
     * Color is a boxed Integer, so callers can pass null where a primitive int could not be
     * passed.
     */
    void setColor(T view, Integer color);

    void setStroke(T view, Dynamic brush);

    void setStrokeDasharray(T view, Dynamic dash);

    /**
     * Vector effect, line cap, line join, fill rule, clip rule and meet-or-slice are passed as int
     * codes rather than strings.
     */
    void setVectorEffect(T view, int vectorEffect);

    void setStrokeDashoffset(T view, float strokeDasharray);

    void setStrokeLinecap(T view, int strokeLinecap);

    void setStrokeLinejoin(T view, int strokelinejoin);

    void setStrokeWidth(T view, Dynamic strokeWidth);

    void setFillOpacity(T view, float fillOpacity);

    void setStrokeOpacity(T view, float strokeOpacity);

    void setStrokeMiterlimit(T view, float strokeMiterlimit);

    void setFillRule(T view, int fillRule);

    void setClipRule(T view, int clipRule);

    void setClipPath(T view, String clipPath);

    void setMask(T view, String mask);

    void setFilter(T view, String filter);

    void setMinX(T view, float minX);

    void setMinY(T view, float minY);

    void setVbWidth(T view, float vbWidth);

    void setVbHeight(T view, float vbHeight);

    void setPointerEvents(T view, String pointerEvents);

    void setDisplay(T view, String display);

    void setMeetOrSlice(T view, int meetOrSlice);

    void setMarkerStart(T view, String markerStart);

    void setMarkerMid(T view, String markerMid);

    void setMarkerEnd(T view, String markerEnd);

    /**
     * Matrix and prop list values arrive as ReadableArray, unlike the single float view-box
     * setters.
     */
    void setMatrix(T view, ReadableArray matrixArray);

    void setPropList(T view, ReadableArray propList);

    void setAlign(T view, String align);

    void setResponsible(T view, boolean responsible);

    Object dispatch(int methodId, Object... args);
}
