package gov.nist.com.talmelix.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import app.loader2.MersenneRandom;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedTable;

public class NameValueList implements Serializable,Cloneable {

  public NameValueMap map;

  public NameValueList() {
    map = new NameValueMap();
  }

  public void add(NameValue entry) {
    dispatch(420670, entry);
  }

  public boolean containsKey(String name) {
    return (Boolean)dispatch(400148, name);
  }

  public Object getValue(String name) {
    return (Object)dispatch(133387, name);
  }

  public Collection getValues(String value) {
    return (Collection)dispatch(374494, value);
  }

  public Iterator keyIterator() {
    return (Iterator)dispatch(123125);
  }

  public String getValueString(String key) {
    return (String)dispatch(220596, key);
  }

  public boolean remove(String name) {
    return (Boolean)dispatch(353971, name);
  }

  public boolean isEmpty() {
    return (Boolean)dispatch(107739);
  }

  @Override
  public String toString() {
    return (String)dispatch(71590);
  }

  public StringBuilder encode2(StringBuilder buf) {
    return (StringBuilder)dispatch(10263, buf);
  }

  public String describe() {
    return (String)dispatch(205202);
  }

  @Override
  public boolean equals(Object obj) {
    return (Boolean)dispatch(114721, obj);
  }

  @Override
  public int hashCode() {
    return (Integer)dispatch(59254);
  }

  @Override
  public Object clone() {
    return (Object)dispatch(493794);
  }

  // the message id modulo the computed divisor selects the case
  private Object dispatch(final int messageId, final Object... args) {
    switch (messageId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 9: {
{
      return map.isEmpty(); } }

      case 2824: {
{
      return map.keySet().hashCode(); } }

      case 7: {
final String name=(String)args[0];
{
    Collection vv=(Collection) getValues(name.toLowerCase());
    return vv != null ? vv : null; } } 

      case 1314: {
{
    NameValueList entry = new NameValueList();
    Iterator entrys = map.values().iterator();
    while (entrys.hasNext()) {
      NameValue k = (NameValue) entrys.next();
      NameValue v = (NameValue) k.clone();
      entry.add(v);
    }
    return entry; } } 

      case 1861: {
final Object other=(Object)args[0];
{
    if (other == null) ;else if (!other.getClass().equals(getClass())) ;else {
      NameValueList that = (NameValueList) other;
      if (this.map.size() != that.map.size())
        return false;
      else {
        Iterator keys = this.map.keySet().iterator();
        while (keys.hasNext()) {
          String key = (String) keys.next();
          Collection v = this.getValues(key);
          Collection vv = that.map.getCollection(key);
          if (vv == null || !vv.equals(v))
            return false;
        }
        return true;
      }
    } return false; } } 

      case 4900: {
{
    return this.describe(); } } 

      case 3: {
final StringBuilder target=(StringBuilder)args[0];
{
    StringBuilder buf=target;
    if (!map.isEmpty()) {
      Iterator i = map.values().iterator();
      if (i.hasNext()) {
        for (;;) {
          Object e = i.next();
          if (e instanceof Encodable)
            ((Encodable) e).encode(buf);
          else
            buf.append(e.toString());
          if (!i.hasNext())
            break;
          buf.append(
            ReflectiveLoader3.decodeSeparator("",(short)(0xc20^SeedTable.seedHash()),(short)(0x2bcb^SeedTable.seedHash())));
        }
      }
    }
    return buf; } } 

      case 10: {
final NameValue entry=(NameValue)args[0];
{
    map.putEntry(entry.getName().toLowerCase(), entry);
} } break;

      case 1: {
final String name=(String)args[0];
{
    String key=name.toLowerCase();
    boolean removed;
    if (map.containsKey(key)) {
      map.removeEntry(key);
      removed=true;
    } else
      removed=false;
    return removed; } } 

      case 2: {
{
    return encode2(new StringBuilder()).toString(); } } 

      case 6: {
final String name=(String)args[0];
{
    Object v=getValue(name);
    if (v==null) return null ; else if (v instanceof Encodable)
      return((Encodable)v).encode(); else
      return v.toString(); } } 

      case 4: {
final String name=(String)args[0];
{
    Object v= map.getCollection(name.toLowerCase());
    return v; } } 

      case 5: {
{
    return map.keySet().iterator(); } } 

      case 8: {
final String name=(String)args[0];
{
    return map.containsKey(name.toLowerCase()); } } 

      default: return null;
    }
    return null;
  }

  public Object invoke(final int messageId, final Object... args) {
    return dispatch(messageId, args);
  }
}
