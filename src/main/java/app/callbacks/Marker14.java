package app.callbacks;

import app.types.TypeMarker;

public interface Marker14 extends TypeMarker { }
