package app.callbacks;

import app.types.TypeMarker;

public interface Marker5 extends TypeMarker { }
