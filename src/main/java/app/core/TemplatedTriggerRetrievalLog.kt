package app.core

internal class TemplatedTriggerRetrievalLog(
    templatedTriggerAction: TemplatedTriggerAction
) : Function0<String> {
    val triggerAction: TriggerAction = templatedTriggerAction

    override fun invoke(): String {
        // The action is always the TemplatedTriggerAction given, so the cast holds.
        return "Retrieving templated triggered action id ${(triggerAction as BaseTriggerAction).id} from local storage."
    }
}
