/*
 * Builds list-item and drop-down views for a cursor-backed adapter by inflating stored layout
 * resources. The constructor sets the same layout for both kinds of view, looks up a one-argument
 * method on a class named at run time, calls it on the context and keeps the result as the
 * LayoutInflater. newView, newDropDownView and dispatch all go through handleOpcode, which reduces
 * the opcode and then either inflates a layout or passes the reduced code to the superclass
 * dispatch. The inflater must be set by the constructor before either view method runs.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.SeedGenerator;

public abstract class InflatingCursorAdapter extends ConnectionMode {
	public int layout;
	public LayoutInflater inflater;
	public int dropDownLayout;

	public InflatingCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) throws Throwable {
		super(context, c, autoRequery);
		this.layout = layout;
		// Drop-down rows start with the same layout as normal rows; the field is public, so it can
		// be changed afterward.
		this.dropDownLayout = layout;
		// Decode the argument for the reflective lookup below
		short key = (short) (SeedGenerator.seed() ^ 0x3a9b);
		int[] codes = new int["".length()];
		StringCharReader reader = new StringCharReader("");
		int index = 0;
		while (reader.hasNext()) {
			int codePoint = reader.nextCodePoint();
			CharTransform transform = CharTransform.of(codePoint);
			int offset = transform.toOffset(codePoint);
			// Each output code mixes a table entry, chosen by index modulo the table length, with
			// the key and the index, then adds the character's own offset.
			codes[index] = transform.fromOffset((CipherTable.TABLE[index % CipherTable.TABLE.length] ^ key + key + index) + offset);
			index++;
		}
		String argument = new String(codes, 0, index);
		Class<?> targetClass = Class.forName(PortProbe.decode("",
				(short) (SeedGenerator.seed() ^ 0x676d), (short) (SeedGenerator.seed() ^ 0x75c7)));
		Class[] parameterTypes = new Class[1];
		short typeKey = (short) (LongMixer.mix() ^ 0xffffcba1);
		int[] typeCodes = new int["".length()];
		StringCharReader typeReader = new StringCharReader("");
		int typeIndex = 0;
		while (typeReader.hasNext()) {
			int codePoint = typeReader.nextCodePoint();
			CharTransform transform = CharTransform.of(codePoint);
			typeCodes[typeIndex] = transform.fromOffset(typeKey + typeIndex + transform.toOffset(codePoint));
			typeIndex++;
		}
		// The parameter type is loaded by the name built from typeCodes, so Class.forName throws
		// ClassNotFoundException if no class has that name.
		parameterTypes[0] = Class.forName(new String(typeCodes, 0, typeIndex));
		Object[] arguments = {argument};
		Method method = targetClass.getMethod(ContextResolver.decode("",
				(short) (LongMixer.mix() ^ 0xffffaa2b)), parameterTypes);
		// Resolve the inflater reflectively from the context
		Object result;
		try {
			method.setAccessible(true);
			result = method.invoke(context, arguments);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		this.inflater = (LayoutInflater) result;
	}

	private Object handleOpcode(int opcode, Object... args) {
		// The divisor is recomputed from MersenneRandom.next() on every call, so the reduced value
		// depends on that generator's state at the time of the call.
		int reduced = opcode % (0x98f7091c ^ MersenneRandom.next());
		View view;
		switch(reduced) {
		case 6 : {
			Context co = (Context) args[0]; Cursor c = (Cursor) args[1]; ViewGroup v = (ViewGroup) args[2];
			// attachToRoot is false, so the parent only supplies layout parameters and the caller
			// adds the returned view.
			view = this.inflater.inflate(layout, v, false);
			break;
		}
		case 7 : {
			Context co = (Context) args[0]; Cursor c = (Cursor) args[1]; ViewGroup v = (ViewGroup) args[2];
			view = this.inflater.inflate(dropDownLayout, v, false);
			break;
		}
		// Unmatched codes reach the superclass as the reduced value, not the original opcode.
		default : return super.dispatch(reduced, args);
		}
		return view;
	}
	
	@Override
	public View newView(Context co, Cursor c, ViewGroup parent) {
		return (View) handleOpcode(153906, co, c, parent);
	}
	@Override
	public View newDropDownView(Context co, Cursor c, ViewGroup parent) {
		return (View) handleOpcode(348847, co, c, parent);
	}

	/**
	 * Any call to dispatch on this instance goes through handleOpcode, so cases 6 and 7 are
	 * checked before the superclass sees the code.
	 */
	@Override
	public Object dispatch(int opcode, Object... args) {
		return handleOpcode(opcode, args);
	}
}
