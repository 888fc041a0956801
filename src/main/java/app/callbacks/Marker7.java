package app.callbacks;

import app.types.TypeMarker;

public interface Marker7 extends TypeMarker { }
