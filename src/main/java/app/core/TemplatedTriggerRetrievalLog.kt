package app.core

internal class TemplatedTriggerRetrievalLog(
    templatedTriggerAction: TemplatedTriggerAction
) : Function0<String> {
    val triggerAction: TriggerAction = templatedTriggerAction

    override fun invoke(): String {
        // The action must be a TriggerActionData; any other implementation throws
        // ClassCastException here.
        return "Retrieving templated triggered action id ${(triggerAction as TriggerActionData).assetBundleTrigger} from local storage."
    }
}
