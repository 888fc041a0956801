/*
 * Declares per-connection hooks that receive addresses, requests, socket handles and load results
 * across a stream's life. Every method, getters included, declares ProtocolException, so callers
 * must handle it on each call.
 */
package app.net;

import http.call.LoadResult;
import http.call.Protocol;
import http.call.ProviderRequest;
import http.call.RequestInfo;
import http.call.SocketHandle;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.Socket;
import java.util.List;

public interface StreamHandler {
   void attach(Address2 address) throws ProtocolException;

   void detach(Address2 address) throws ProtocolException;

   boolean isOpen() throws ProtocolException;

   boolean isReady() throws ProtocolException;

   void setSettings(ProviderRequest request) throws ProtocolException;

   /**
    * items is a raw List, so its element type is not checked at compile time.
    */
   void sendHeaders(RequestInfo info, List items) throws ProtocolException;

   void sendData(RequestInfo info) throws ProtocolException;

   void onRequest(CallFilterUtils call) throws ProtocolException;

   void setProtocol(String value) throws ProtocolException;

   void sendPush(String value, List items) throws ProtocolException;

   void release(Address2 address) throws ProtocolException;

   void connectSocket(SocketHandle handle, LoadResult result) throws ProtocolException;

   void flush() throws ProtocolException;

   void ping(LoadResult result) throws ProtocolException;

   Socket getSocket() throws ProtocolException;

   void closeSocket(SocketHandle handle) throws ProtocolException;

   void writeFrame(LoadResult result, Protocol protocol) throws ProtocolException;

   Address2 getStream() throws ProtocolException;

   void handshake(SocketHandle handle) throws ProtocolException;

   void reset(LoadResult result) throws ProtocolException;

   void onError(CallFilterUtils call) throws ProtocolException;

   /**
    * The IOException is passed in as a value that describes the failure; the method itself is
    * declared to throw only ProtocolException.
    */
   void failStream(LoadResult result, Protocol protocol, IOException error) throws ProtocolException;

   void onOpen(Address2 address) throws ProtocolException;

   void onClose(Address2 address) throws ProtocolException;

   /**
    * Generic entry point that shares the same checked exception as the typed methods.
    */
   Object dispatch(int msgId, Object... args) throws ProtocolException;
}
