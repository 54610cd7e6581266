/*
 * Holds at most one current view context, replaced on each store with a new random hex id plus the
 * given name, cleared to null, and handed back unchanged on request.
 */
package com.dynatrace.agent

import com.dynatrace.agent.util.HexGenerator
import com.dynatrace.agent.view.ViewContext
import com.dynatrace.agent.view.ViewContextStorage
import com.dynatrace.android.agent.util.Utility

class OneAgentViewContextStorageImpl : ViewContextStorage {
  /**
   * Volatile so a store or clear on one thread is seen by provideContext on another; the last
   * write wins.
   */
  @Volatile private var viewContext: ViewContext? = null

  override fun storeContext(name: String) {
    // A new id is made on every call, even for a repeated name.
    viewContext = ViewContext(HexGenerator.generateRandomHex(8), name)
    Utility.devLog("dtxViewContext", "view context is created: $viewContext")
  }

  override fun clearContext() {
    viewContext = null
    Utility.devLog("dtxViewContext", "view context is cleared")
  }

  override fun provideContext(): ViewContext? {
    Utility.devLog("dtxViewContext", "view context is provided: $viewContext")
    return viewContext
  }
}
