/*
 * Manages a connection from a Context to a remote service described by an Intent, and runs queued
 * tasks against the service interface it gets back. Work is routed through two switch dispatchers.
 * dispatchStatic holds operations on a given binder: field reads and writes, connect-or-queue,
 * failing tasks, and linking or unlinking the death recipient. dispatchInstance holds per-instance
 * operations: handler lookup, handing runners to a handler, building RemoteExceptions and failing
 * active requests. Tasks wait in pendingTasks while a bind is under way, and requests with an
 * attached listener sit in activeTasks. Handlers come from a static cache holding one background
 * HandlerThread per key, shared by every instance with that key.
 */
package app.binding;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.internal.playcore_age_signals.zzp;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.valvolix.ClientListener;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public final class ServiceBinder {
   /**
    * Shared by every instance; maps a key string to the Handler of a started HandlerThread, and
    * every check-and-insert synchronizes on this map.
    */
   public static final Map cache = new HashMap();
   public final Context context;
   /**
    * Set to the new connection when a bind starts; the clear operation sets it back to null.
    */
   public ServiceConnection serviceConnection;
   /**
    * The connect path treats null here as not yet connected.
    */
   public IInterface service;
   /**
    * True from the moment a bind is requested until the bind is refused or the flag is cleared;
    * while it is true, new tasks are queued instead of starting another bind.
    */
   public boolean bound;
   /**
    * Tasks waiting for the service; each is failed before the list is cleared.
    */
   public final List pendingTasks = new ArrayList();
   /**
    * Requests with a BindingListener attached; removals happen while holding lock.
    */
   public final Set activeTasks = new HashSet();
   public final Logger logger;
   public final String key;
   public final Intent intent;
   public final WeakReference activityRef;
   public final Object lock = new Object();
   /**
    * Registered on the service's binder by the link case and removed by the unlink case.
    */
   public final IBinder.DeathRecipient deathRecipient = new DeathWatcher(this);
   public final AtomicInteger requestCounter = new AtomicInteger(0);

   public ServiceBinder(Context context, Logger logger, String name, Intent intent, ClientListener listener, ParamStore params) {
      // Both seed and step come from SeedRandom, so the shift applied at each position depends on
      // its output.
      short seed = (short)(SeedRandom.nextInt2() ^ 7542);
      short step = (short)(SeedRandom.nextInt2() ^ 8818);
      // One slot per input code, because each input code yields exactly one output code; count
      // records how many were written.
      int[] codes = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int count = 0;

      while(reader.hasNext()) {
         int code = reader.nextCode();
         CharTransform transform = CharTransform.forCode(code);
         int value = transform.decode(code);
         // Precedence makes this (count * step) ^ seed; for example, count 2, step 3 and seed 5
         // give 6 ^ 5 = 3, which is subtracted from the character value.
         int shift = count * step ^ seed;
         codes[count] = transform.encode(value - shift);
         ++count;
      }

      // the stored key is always the decoded value, not the passed-in name
      name = new String(codes, 0, count);
      this.context = context;
      this.logger = logger;
      this.key = name;
      this.intent = intent;
      // The weak reference is created around null.
      this.activityRef = new WeakReference(null);
   }

   /**
    * Each accessor and mutator below passes a fixed id to dispatchStatic. The case reached is the
    * remainder of that id by the runtime divisor, and a remainder with no case yields null.
    */
   public static Context getContext(ServiceBinder binder) {
      return (Context)dispatchStatic(71827, binder);
   }

   public static ServiceConnection getServiceConnection(ServiceBinder binder) {
      return (ServiceConnection)dispatchStatic(194948, binder);
   }

   public static IInterface getService(ServiceBinder binder) {
      return (IInterface)dispatchStatic(184689, binder);
   }

   public static Logger getLogger(ServiceBinder binder) {
      return (Logger)dispatchStatic(133390, binder);
   }

   public static Object getLock(ServiceBinder binder) {
      return dispatchStatic(10271, binder);
   }

   /**
    * Reads the field directly rather than through dispatch.
    */
   public static List getPendingTasks(ServiceBinder binder) {
      return binder.pendingTasks;
   }

   public static AtomicInteger getRequestCounter(ServiceBinder binder) {
      return (AtomicInteger)dispatchStatic(302683, binder);
   }

   public static void resetState(ServiceBinder binder) {
      dispatchStatic(395024, binder);
   }

   public static void removeRequest(ServiceBinder binder, N4.k_2 request, N4.j_2 task) {
      dispatchStatic(328335, binder, request, task);
   }

   public static void clearServiceConnection(ServiceBinder binder, ServiceConnection connection) {
      dispatchStatic(107746, binder, connection);
   }

   public static void setBound(ServiceBinder binder, boolean bound) {
      dispatchStatic(348857, binder, bound);
   }

   public static void setService(ServiceBinder binder, IInterface service) {
      dispatchStatic(87228, binder, service);
   }

   public static void addRequest(ServiceBinder binder, N4.k_2 request) {
      dispatchStatic(225739, binder, request);
   }

   public static void failAllTasks(ServiceBinder binder) {
      dispatchStatic(97490, binder);
   }

   public static void bindAndEnqueue(ServiceBinder binder, BaseTask task) {
      dispatchStatic(487371, binder, task);
   }

   public static void linkDeathRecipient(ServiceBinder binder) {
      dispatchStatic(261652, binder);
   }

   public static void unlinkDeathRecipient(ServiceBinder binder) {
      dispatchStatic(179573, binder);
   }

   /**
    * Casts whatever the dispatched case returns; failures inside dispatch are rethrown unchecked.
    */
   private final RemoteException createRemoteException() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      return (RemoteException)this.dispatchInstance(323214);
   }

   private final void failTasks() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      this.dispatchInstance(25675);
   }

   // static operations, selected by the remainder of the operation id
   public static Object dispatchStatic(int operation, Object... args) {
      try {
         Object result = null;
         // The divisor is recomputed on every call from MersenneRandom.nextRandomInt(), so which
         // case an id reaches rests on that value; an id whose remainder matches no case returns
         // null without touching the binder.
         switch(operation % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // The cases from here to the counter each read one field of the binder passed in
            // args[0].
            case 7:
               result = ((ServiceBinder)args[0]).context;
               break;
            case 8:
               result = ((ServiceBinder)args[0]).serviceConnection;
               break;
            case 9:
               result = ((ServiceBinder)args[0]).service;
               break;
            case 10:
               result = ((ServiceBinder)args[0]).logger;
               break;
            case 11:
               result = ((ServiceBinder)args[0]).lock;
               break;
            case 13:
               result = ((ServiceBinder)args[0]).requestCounter;
               break;
            // Tears down queued work. It logs twice, the second time with the key as the only
            // format argument. It then fails every pending task and, under lock, every active
            // request.
            case 14: {
               Object[] formatArgs = new Object[1];
               ServiceBinder binder = (ServiceBinder)args[0];
               Logger logger = binder.logger;
               String message = ReflectionHelper2.decodeName("", (short)(SeedGenerator.nextInt() ^ 28181));
               logger.info(message);
               androidx.appcompat.app.l_2.a(binder.activityRef.get());
               formatArgs[0] = binder.key;
               logger.info(CipherTable.decodeXor("", (short)(LongStore.getCachedInt() ^ 0xffff99b0)), formatArgs);
               List pending = binder.pendingTasks;

               for(BaseTask task : (List<BaseTask>)pending) {
                  // A separate exception object is created for each task.
                  RemoteException exception = binder.createRemoteException();
                  task.fail(exception);
               }

               // Cleared only after the loop, so each task gets its failure before the list is
               // emptied; if fail throws, the list is left as it was.
               pending.clear();
               synchronized(binder.lock) {
                  binder.failTasks();
               }
               break;
            }
            // Drops one request from activeTasks under lock; removing an absent request does
            // nothing, because HashSet.remove just returns false.
            case 15: {
               ServiceBinder binder = (ServiceBinder)args[0];
               N4.k_2 request = (N4.k_2)args[1];
               N4.j_2 task = (N4.j_2)args[2];
               synchronized(binder.lock) {
                  binder.activeTasks.remove(request);
               }
               break;
            }
            // Clears the stored connection field.
            case 16: {
               ServiceBinder binder = (ServiceBinder)args[0];
               ServiceConnection connection = (ServiceConnection)args[1];
               binder.serviceConnection = null;
               break;
            }
            case 17: {
               ServiceBinder binder = (ServiceBinder)args[0];
               boolean ignored = (Boolean)args[1];
               binder.bound = false;
               break;
            }
            case 18:
               ((ServiceBinder)args[0]).service = (IInterface)args[1];
               break;
            // Tracks the request in activeTasks, then registers a BindingListener built from this
            // binder and request through request.a().c.
            case 19: {
               ServiceBinder binder = (ServiceBinder)args[0];
               N4.k_2 request = (N4.k_2)args[1];
               binder.activeTasks.add(request);
               request.a().c(new BindingListener(binder, request));
               break;
            }
            case 20:
               ((ServiceBinder)args[0]).failTasks();
               break;
            // Connect-or-queue. With no service and no bind under way, it queues the task and
            // starts a bind; with a bind under way, it queues the task; otherwise it runs the task
            // on the calling thread.
            case 21: {
               ServiceBinder binder = (ServiceBinder)args[0];
               BaseTask task = (BaseTask)args[1];
               if (binder.service == null && !binder.bound) {
                  Logger logger = binder.logger;
                  Object[] noArgs = new Object[0];
                  String encoded = "";
                  short mask = (short)(RandomSource3.nextInt() ^ 32034);
                  logger.info(ReflectionUtils.decodeSimple(encoded, mask), noArgs);
                  // The task is queued before the bind call, so a refused bind fails it together
                  // with any others in the list.
                  List pending = binder.pendingTasks;
                  pending.add(task);
                  ServiceConnectionImpl connection = new ServiceConnectionImpl(binder, null);
                  // The connection and bound are set before the bind call, so a call arriving
                  // while binding is in progress takes the waiting branch rather than binding
                  // again.
                  binder.serviceConnection = connection;
                  binder.bound = true;
                  Context context = binder.context;
                  Intent intent = binder.intent;
                  // The target class, its parameter types and the method name below are each built
                  // by a character loop and then resolved by reflection.
                  short classSeed = (short)(MersenneRandom.nextRandomInt() ^ 30283);
                  short classStep = (short)(MersenneRandom.nextRandomInt() ^ 500);
                  int[] classCodes = new int["".length()];
                  StringCharReader classReader = new StringCharReader("");
                  int classCount = 0;

                  while(classReader.hasNext()) {
                     int code = classReader.nextCode();
                     CharTransform transform = CharTransform.forCode(code);
                     int value = transform.decode(code);
                     int tableValue = CipherTable.table[classCount % CipherTable.table.length];
                     int stepValue = classStep * classCount;
                     // Since + binds tighter than ^, shift is tableValue ^ (2 * classSeed +
                     // stepValue); with tableValue 4, classSeed 1 and stepValue 6 that is 4 ^ 8 =
                     // 12, which is added to the value.
                     int shift = tableValue ^ classSeed + classSeed + stepValue;
                     classCodes[classCount] = transform.encode(value + shift);
                     ++classCount;
                  }

                  Class<?> contextClass = Class.forName(new String(classCodes, 0, classCount));
                  Class[] paramTypes = new Class[3];
                  String firstParam = "";
                  short firstMask = (short)(LongStore.getCachedInt() ^ 0xffffe3ad);
                  // The first parameter type comes from ReflectionUtils.xorString over its input
                  // and mask.
                  paramTypes[0] = Class.forName(ReflectionUtils.xorString(firstParam, firstMask));
                  short paramSeed = (short)(LongMixer.getIntValue() ^ 0xffffad00);
                  int[] paramCodes = new int["".length()];
                  StringCharReader paramReader = new StringCharReader("");
                  int paramCount = 0;

                  while(paramReader.hasNext()) {
                     int code = paramReader.nextCode();
                     CharTransform transform = CharTransform.forCode(code);
                     int value = transform.decode(code);
                     // Here the shift is paramSeed ^ paramCount, and it is added rather than
                     // subtracted.
                     int shift = paramSeed ^ paramCount;
                     paramCodes[paramCount] = transform.encode(value + shift);
                     ++paramCount;
                  }

                  paramTypes[1] = Class.forName(new String(paramCodes, 0, paramCount));
                  // The resolved method must take two class-typed arguments and a primitive int,
                  // matching callArgs: the intent, the new connection and the int 1.
                  paramTypes[2] = Integer.TYPE;
                  Object[] callArgs = new Object[]{intent, connection, 1};
                  short nameSeed = (short)(LongStore.getCachedInt() ^ 0xffffd380);
                  short nameOffset = (short)(LongStore.getCachedInt() ^ 0xffff9b94);
                  int[] nameCodes = new int["".length()];
                  StringCharReader nameReader = new StringCharReader("");
                  int nameCount = 0;

                  while(nameReader.hasNext()) {
                     int code = nameReader.nextCode();
                     CharTransform transform = CharTransform.forCode(code);
                     int value = transform.decode(code);
                     // Each character is shifted by nameSeed + nameCount, and nameOffset is then
                     // subtracted.
                     int decoded = nameSeed + nameCount + value - nameOffset;
                     nameCodes[nameCount] = transform.encode(decoded);
                     ++nameCount;
                  }

                  String methodName = new String(nameCodes, 0, nameCount);
                  // getMethod finds only public methods, inherited ones included; if none matches,
                  // NoSuchMethodException is thrown and the outer catch rethrows it.
                  Method method = contextClass.getMethod(methodName, paramTypes);

                  Object bindResult;
                  try {
                     method.setAccessible(true);
                     bindResult = method.invoke(context, callArgs);
                  } catch (InvocationTargetException e) {
                     // Unwraps the reflective wrapper so callers see the invoked method's own
                     // exception.
                     throw e.getCause();
                  }

                  // The result is unboxed as a Boolean. False means the bind was refused: the
                  // binder goes back to unbound and every queued task is failed, including the one
                  // just added.
                  if (!(Boolean)bindResult) {
                     Object[] failArgs = new Object[0];
                     short failSeed = (short)(SeedRandom.nextInt2() ^ 22876);
                     int[] failCodes = new int["".length()];
                     StringCharReader failReader = new StringCharReader("");
                     int failCount = 0;

                     while(failReader.hasNext()) {
                        int code = failReader.nextCode();
                        CharTransform transform = CharTransform.forCode(code);
                        int value = transform.decode(code);
                        // The shift is twice failSeed plus the position, added to the value.
                        int doubled = failSeed + failSeed;
                        int decoded = doubled + failCount + value;
                        failCodes[failCount] = transform.encode(decoded);
                        ++failCount;
                     }

                     String failMessage = new String(failCodes, 0, failCount);
                     logger.info(failMessage, failArgs);
                     binder.bound = false;

                     for(BaseTask pendingTask : (List<BaseTask>)pending) {
                        // Each task gets its own zzp instance.
                        zzp exception = new zzp();
                        pendingTask.fail(exception);
                     }

                     pending.clear();
                  }
                  break;
               }

               // Reached when service is set or bound is true. With bound true, the task waits in
               // pendingTasks even if service is already set; only bound false with a non-null
               // service falls through to run.
               if (binder.bound) {
                  Logger logger = binder.logger;
                  Object[] noArgs = new Object[0];
                  short waitSeed = (short)(LongStore.getCachedInt() ^ 0xffffd55c);
                  short waitOffset = (short)(LongStore.getCachedInt() ^ 0xffffa77a);
                  int[] waitCodes = new int["".length()];
                  StringCharReader waitReader = new StringCharReader("");
                  int waitCount = 0;

                  while(waitReader.hasNext()) {
                     int code = waitReader.nextCode();
                     CharTransform transform = CharTransform.forCode(code);
                     int value = transform.decode(code);
                     // The value is reduced by waitSeed + waitCount here and by waitOffset on the
                     // next line.
                     int shift = waitSeed + waitCount;
                     int decoded = value - shift;
                     decoded -= waitOffset;
                     waitCodes[waitCount] = transform.encode(decoded);
                     ++waitCount;
                  }

                  String waitMessage = new String(waitCodes, 0, waitCount);
                  logger.info(waitMessage, noArgs);
                  List pending = binder.pendingTasks;
                  pending.add(task);
                  break;
               }

               // already connected: run right away
               task.run();
               break;
            }
            // Logs, then registers deathRecipient on the service's binder with flags 0.
            // linkToDeath throws RemoteException when that binder is already dead, and that case
            // is logged through error instead of propagating.
            case 22: {
               ServiceBinder binder = (ServiceBinder)args[0];
               Logger logger = binder.logger;
               Object[] noArgs = new Object[0];
               short seed = (short)(SeedTable.seedHash() ^ 26644);
               int[] codes = new int["".length()];
               StringCharReader reader = new StringCharReader("");
               int count = 0;

               while(reader.hasNext()) {
                  int code = reader.nextCode();
                  CharTransform transform = CharTransform.forCode(code);
                  int value = transform.decode(code);
                  int doubled = seed + seed;
                  // The shift is 3 * seed + count; seed 2 at position 1 gives 4 + 2 + 1 = 7.
                  int shift = doubled + seed + count;
                  codes[count] = transform.encode(value - shift);
                  ++count;
               }

               String message = new String(codes, 0, count);
               logger.info(message, noArgs);
               try {
                  binder.service.asBinder().linkToDeath(binder.deathRecipient, 0);
               } catch (RemoteException e) {
                  Logger errorLogger = binder.logger;
                  Object[] errorArgs = new Object[0];
                  errorLogger.error(e, ContextLocator.decode("", (short)(SeedTable.seedHash() ^ 0x222c),
                        (short)(SeedTable.seedHash() ^ 0x2011)), errorArgs);
               }
               break;
            }
            // Logs, then detaches deathRecipient from the service's binder with flags 0.
            case 23: {
               ServiceBinder binder = (ServiceBinder)args[0];
               Logger logger = binder.logger;
               Object[] noArgs = new Object[0];
               String encoded = "";
               short seed = (short)(SeedRandom.nextInt2() ^ 19962);
               int[] codes = new int[encoded.length()];
               StringCharReader reader = new StringCharReader("");
               int count = 0;

               while(reader.hasNext()) {
                  int code = reader.nextCode();
                  CharTransform transform = CharTransform.forCode(code);
                  int value = transform.decode(code);
                  int offset = seed + count;
                  // The table entry for this position is xored with seed + count; the modulo wraps
                  // the index, so the table can be shorter than the string.
                  int shift = CipherTable.table[count % CipherTable.table.length] ^ offset;
                  codes[count] = transform.encode(value - shift);
                  ++count;
               }

               String message = new String(codes, 0, count);
               logger.info(message, noArgs);
               binder.service.asBinder().unlinkToDeath(binder.deathRecipient, 0);
               break;
            }
            default:
               return null;
         }
         return result;
      } catch (Throwable thrown) {
         // Every throwable, checked or not, leaves through rethrowUnchecked unchanged, so the
         // method needs no throws clause.
         throw rethrowUnchecked(thrown);
      }
   }

   // instance operations, selected by the remainder of the operation id
   private Object dispatchInstance(int operation, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      try {
         Object result = null;
         // Uses the same divisor expression as dispatchStatic, so the ids here depend on the same
         // random source.
         switch(operation % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Returns the Handler for this key, creating and starting a HandlerThread the first
            // time the key is seen. Holding the map lock across the check and the insert stops two
            // callers from starting two threads for one key.
            case 1: {
               Map handlers = ServiceBinder.cache;
               synchronized(handlers) {
                  String name = this.key;
                  if (!handlers.containsKey(name)) {
                     // Priority 10 is passed as given. start must come before getLooper, which
                     // waits until a started thread has prepared its looper.
                     HandlerThread thread = new HandlerThread(name, 10);
                     thread.start();
                     Looper looper = thread.getLooper();
                     handlers.put(name, new Handler(looper));
                  }
                  result = (Handler)handlers.get(name);
               }
               break;
            }
            case 2:
               result = this.service;
               break;
            // Wraps the task's own request, the passed request and the task in a TaskRunner. It
            // then hands that runner to this key's handler by invoking a one-argument method
            // resolved by reflection.
            case 3: {
               BaseTask task = (BaseTask)args[0];
               N4.k_2 request = (N4.k_2)args[1];
               N4.k_2 taskRequest = task.getRequest();
               TaskRunner runner = new TaskRunner(this, taskRequest, request, task);
               Handler handler = this.getHandler();
               short classSeed = (short)(SeedTable.seedHash() ^ 0x1d0c);
               short classOffset = (short)(SeedTable.seedHash() ^ 0x31ad);
               int[] classCodes = new int["".length()];
               StringCharReader classReader = new StringCharReader("");
               int classCount = 0;

               while(classReader.hasNext()) {
                  int code = classReader.nextCode();
                  CharTransform transform = CharTransform.forCode(code);
                  // Each value becomes value - (classSeed + classCount) + classOffset.
                  classCodes[classCount] = transform.encode(transform.decode(code) - (classSeed + classCount) + classOffset);
                  ++classCount;
               }

               Class<?> handlerClass = Class.forName(new String(classCodes, 0, classCount));
               Class[] paramTypes = new Class[1];
               short paramSeed = (short)(LongMixer.getIntValue() ^ 0xfffff29e);
               int[] paramCodes = new int["".length()];
               StringCharReader paramReader = new StringCharReader("");
               int paramCount = 0;

               while(paramReader.hasNext()) {
                  int code = paramReader.nextCode();
                  CharTransform transform = CharTransform.forCode(code);
                  // Each value is reduced by 2 * paramSeed + paramCount.
                  paramCodes[paramCount] = transform.encode(transform.decode(code) - (paramSeed + paramSeed + paramCount));
                  ++paramCount;
               }

               paramTypes[0] = Class.forName(new String(paramCodes, 0, paramCount));
               Object[] callArgs = {runner};
               Method method = handlerClass.getMethod(RuntimeHelper.decode("", (short)(SeedRandom.nextInt2() ^ 0x52b7),
                     (short)(SeedRandom.nextInt2() ^ 0x24e4)), paramTypes);
               try {
                  method.setAccessible(true);
                  method.invoke(handler, callArgs);
               } catch (InvocationTargetException e) {
                  throw e.getCause();
               }
               break;
            }
            // Drops the request from activeTasks under lock first, then hands a
            // RequestRemovedRunner to the handler by a reflective call in the same way as the case
            // above.
            case 4: {
               N4.k_2 request = (N4.k_2)args[0];
               synchronized(this.lock) {
                  this.activeTasks.remove(request);
               }
               RequestRemovedRunner runner = new RequestRemovedRunner(this);
               Handler handler = this.getHandler();
               Class<?> handlerClass = Class.forName(ReflectiveHelper.decode("",
                     (short)(RandomSource.nextInt() ^ 0xffffd861)));
               Class[] paramTypes = {Class.forName(ReflectionUtil2.decode("",
                     (short)(SeedGenerator.nextInt() ^ 0x2f09), (short)(SeedGenerator.nextInt() ^ 0x1469)))};
               Object[] callArgs = {runner};
               Method method = handlerClass.getMethod(ReflectionHelper2.decodeName("", (short)(SeedRandom.nextInt2() ^ 0x1219)), paramTypes);
               try {
                  method.setAccessible(true);
                  method.invoke(handler, callArgs);
               } catch (InvocationTargetException e) {
                  throw e.getCause();
               }
               break;
            }
            // Builds a RemoteException whose message starts with the key and continues with the
            // string built below.
            case 24: {
               String prefix = String.valueOf(this.key);
               short offset = (short)(MersenneRandom.nextRandomInt() ^ 0x5f0c);
               short step = (short)(MersenneRandom.nextRandomInt() ^ 0xb3e);
               int[] codes = new int["".length()];
               StringCharReader reader = new StringCharReader("");
               int count = 0;

               while(reader.hasNext()) {
                  int code = reader.nextCode();
                  CharTransform transform = CharTransform.forCode(code);
                  codes[count] = transform.encode(transform.decode(code)
                        - (CipherTable.table[count % CipherTable.table.length] ^ count * step + offset));
                  ++count;
               }

               String message = prefix.concat(new String(codes, 0, count));
               result = new RemoteException(message);
               break;
            }
            // Fails every active request through request.d with a separate RemoteException, then
            // empties the set; it takes no lock itself.
            case 25: {
               Set active = this.activeTasks;
               for(N4.k_2 request : (Set<N4.k_2>)active) {
                  // The set is a HashSet, so the order in which requests fail is unspecified.
                  request.d(this.createRemoteException());
               }
               active.clear();
               break;
            }
            default:
               return null;
         }
         return result;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * These instance wrappers pass a fixed id through dispatchInstance and cast the result; an id
    * landing on no case returns null.
    */
   public final Handler getHandler() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      return (Handler)this.dispatchInstance(164161);
   }

   public final IInterface getServiceInterface() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      return (IInterface)this.dispatchInstance(482222);
   }

   public final void postCallback(BaseTask task, N4.k_2 request) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      this.dispatchInstance(507873, task, request);
   }

   public final void cancelTask(N4.k_2 request) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      this.dispatchInstance(266764, request);
   }

   /**
    * Exposes dispatchInstance for any id. The arguments must match the types the reached case
    * casts them to, or a ClassCastException is rethrown to the caller.
    */
   public Object dispatch(int operation, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
      return this.dispatchInstance(operation, args);
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
