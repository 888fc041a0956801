package app.wakelock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PayloadLoader2;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectiveHelper;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;

public abstract class WakeLockReceiver extends BroadcastReceiver {
	public static final SparseArray locks=new SparseArray();
	public static int nextId=1;

	public static boolean releaseLock(Intent intent){
		return ((Boolean)dispatch(3, intent)).booleanValue();
	}

	public static ComponentName startWorkerService(Context context, Intent intent){
		return (ComponentName)dispatch(502744, context, intent);
	}

	public static Object dispatch(int selector, Object... args){
		try{
			switch(selector%(0x98f7091c^MersenneRandom.nextRandomInt())){
				case 3:{
					Intent intent=(Intent)(args[0]);
					// name of the extra that carries the wake lock id
					short key=(short)(SeedRandom.nextInt2()^0xf5f);
					int[] codes=new int["".length()];
					StringCharReader reader=new StringCharReader("");
					int index=0;
					while(reader.hasNext()){
						int ch=reader.next();
						CharTransform transform=CharTransform.forChar(ch);
						codes[index]=transform.fromCode(transform.toCode(ch)-(key+key+key+index));
						index++;
					}
					String extraName=new String(codes,0,index);
					boolean released=false;
					int id=intent.getIntExtra(extraName,0);
					if(id!=0){
						synchronized(locks){
							PowerManager.WakeLock wakeLock=(PowerManager.WakeLock)locks.get(id);
							released=true;
							if(wakeLock!=null){
								wakeLock.release();
								locks.remove(id);
							}else{
								short tagKey=(short)(RandomSource3.secureInt()^0xcf1);
								short tagStep=(short)(RandomSource3.secureInt()^0x2d40);
								int[] tagCodes=new int["".length()];
								StringCharReader tagReader=new StringCharReader("");
								int tagIndex=0;
								while(tagReader.hasNext()){
									int ch=tagReader.next();
									CharTransform transform=CharTransform.forChar(ch);
									tagCodes[tagIndex]=transform.fromCode((tagIndex*tagStep^tagKey)+transform.toCode(ch));
									tagIndex++;
								}
								Log.w(new String(tagCodes,0,tagIndex),
										StringDecoder.decode("",(short)(RandomSource.getSeedInt()^0xffffef8d))+id);
							}
						}
					}
					return Boolean.valueOf(released);
				}
				case 4:{
					Context context=(Context)(args[0]);
					Intent intent=(Intent)(args[1]);
					synchronized(locks){
						int id=nextId++;
						if(nextId<=0)nextId=1;

						// name of the extra that carries the wake lock id
						short keyBase=(short)(MersenneRandom.nextRandomInt()^0x875);
						short keyStep=(short)(MersenneRandom.nextRandomInt()^0x36ce);
						int[] codes=new int["".length()];
						StringCharReader reader=new StringCharReader("");
						int index=0;
						while(reader.hasNext()){
							int ch=reader.next();
							CharTransform transform=CharTransform.forChar(ch);
							codes[index]=transform.fromCode(transform.toCode(ch)
									-(CipherTable.keys[index%CipherTable.keys.length]^index*keyStep+keyBase));
							index++;
						}
						intent.putExtra(new String(codes,0,index),id);
						PayloadLoader2.refreshPayloads();

						Class<?> receiverClass=Class.forName(ContextResolver.decodeTwo("",
								(short)(SeedTable.seedHash()^0x6a12),(short)(SeedTable.seedHash()^0x3e18)));
						Class[] componentParams={Class.forName(CipherTable.decodeShifted("",
								(short)(LongStore.getCachedInt()^0xffffd5d1)))};
						short nameKey=(short)(SeedRandom.nextInt2()^0x64f7);
						short nameOffset=(short)(SeedRandom.nextInt2()^0x94);
						int[] nameCodes=new int["".length()];
						StringCharReader nameReader=new StringCharReader("");
						int nameIndex=0;
						while(nameReader.hasNext()){
							int ch=nameReader.next();
							CharTransform transform=CharTransform.forChar(ch);
							nameCodes[nameIndex]=transform.fromCode(nameKey+nameIndex+transform.toCode(ch)+nameOffset);
							nameIndex++;
						}
						Method componentMethod=receiverClass.getMethod(new String(nameCodes,0,nameIndex),componentParams);
						Object componentResult;
						try{
							componentMethod.setAccessible(true);
							componentResult=componentMethod.invoke(context,new Object[]{intent});
						}catch(InvocationTargetException e){
							throw e.getCause();
						}
						ComponentName componentName=(ComponentName)componentResult;
						if(componentName==null){
							return null;
						}

						String serviceName=ReflectiveHelper.decodeByKey("",(short)(MersenneRandom.nextRandomInt()^0xebc));
						Class<?> managerOwner=Class.forName(ReflectionUtil2.decodeString("",
								(short)(LongMixer.getIntValue()^0xffffe465),(short)(LongMixer.getIntValue()^0xffffddc5)));
						Class[] managerParams=new Class[1];
						short paramKey=(short)(RandomSource.getSeedInt()^0xffffda72);
						int[] paramCodes=new int["".length()];
						StringCharReader paramReader=new StringCharReader("");
						int paramIndex=0;
						while(paramReader.hasNext()){
							int ch=paramReader.next();
							CharTransform transform=CharTransform.forChar(ch);
							paramCodes[paramIndex]=transform.fromCode(transform.toCode(ch)-(paramKey^paramIndex));
							paramIndex++;
						}
						managerParams[0]=Class.forName(new String(paramCodes,0,paramIndex));
						Method managerMethod=managerOwner.getMethod(CipherTable.decodeKeyed("",
								(short)(LongStore.getCachedInt()^0xffffb0f7)),managerParams);
						Object managerResult;
						try{
							managerMethod.setAccessible(true);
							managerResult=managerMethod.invoke(context,new Object[]{serviceName});
						}catch(InvocationTargetException e){
							throw e.getCause();
						}
						PowerManager powerManager=(PowerManager)managerResult;

						// wake lock tag prefix
						short tagKey=(short)(SeedTable.seedHash()^0x4f1f);
						int[] tagCodes=new int["".length()];
						StringCharReader tagReader=new StringCharReader("");
						int tagIndex=0;
						while(tagReader.hasNext()){
							int ch=tagReader.next();
							CharTransform transform=CharTransform.forChar(ch);
							int code=transform.toCode(ch);
							tagCodes[tagIndex]=transform.fromCode((CipherTable.keys[tagIndex%CipherTable.keys.length]^tagKey+tagKey+tagIndex)+code);
							tagIndex++;
						}
						PowerManager.WakeLock wakeLock=powerManager.newWakeLock(1,
								new StringBuilder().append(new String(tagCodes,0,tagIndex))
								.append(componentName.flattenToShortString()).toString());
						wakeLock.setReferenceCounted(false);
						wakeLock.acquire(60000L);
						locks.put(id,wakeLock);
						return componentName;
					}
				}
				default:
					return null;
			}
		}catch(Throwable t){throw rethrow(t);}
	}
	@SuppressWarnings("unchecked")private static<T extends Throwable>RuntimeException rethrow(Throwable t)throws T{throw (T)t;}
}
