// Stand-in for the Braze SDK's InAppMessageEvent (com.braze.events): an in-app message raised by a trigger action.
package com.braze.events

import app.core.TriggerAction

class InAppMessageEvent(val triggerAction: TriggerAction)
