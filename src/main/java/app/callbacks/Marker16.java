package app.callbacks;

import app.types.TypeMarker;

public interface Marker16 extends TypeMarker { }
