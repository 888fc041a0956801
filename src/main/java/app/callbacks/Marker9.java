package app.callbacks;

import app.types.TypeMarker;

public interface Marker9 extends TypeMarker { }
