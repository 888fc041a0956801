/*
 * Registers a module named "ecidbase" with the shell and gives it an empty script API object in
 * both the background and foreground contexts. The debug flag is copied from BuildConfig2 when the
 * class loads.
 */
package com.talmelix.hs.client.modules.ecidbase;

import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.utils.ScriptAPI;

public final class EcidBaseModule extends BaseModule
{
   private static final boolean debugEnabled = BuildConfig2.debugEnabled;

   public EcidBaseModule(final CoreFacade shell)
   {
      super("ecidbase", shell);
   }

   @Override
   public void registerBackground()
   {
      setBackgroundAPI(new Api());
   }

   @Override
   public void registerForeground()
   {
      setForegroundAPI(new Api());
   }

   /**
    * Has no members yet, so scripts see an empty object.
    */
   @ScriptAPI
   public static class Api
   {
   }
}
