package app.callbacks;

import app.types.TypeMarker;

public interface Marker10 extends TypeMarker { }
