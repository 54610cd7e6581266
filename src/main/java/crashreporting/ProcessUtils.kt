/*
 * Builds Crashlytics ProcessDetails records for this app's processes. getAppProcesses reads the
 * running processes from ActivityManager and keeps those sharing the app's uid. It marks a process
 * as default when its name matches applicationInfo.processName. getCurrentProcess picks this
 * process's entry by pid, or builds a fallback record from the runtime process name.
 */
package crashreporting

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails

object ProcessUtils {

    /**
     * Below API 28 no name is read and the result is empty; a null from Application.getProcessName
     * also becomes empty.
     */
    private fun getProcessName(): String = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            Process.myProcessName()
        }

        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
            Application.getProcessName() ?: ""
        }

        else -> ""
    }

    /**
     * JvmOverloads gives Java callers overloads that omit the trailing defaulted parameters, which
     * become 0, 0 and false.
     */
    @JvmOverloads
    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefault: Boolean = false
    ) = ProcessDetails.builder()
        .setProcessName(processName)
        .setPid(pid)
        .setImportance(importance)
        .setDefaultProcess(isDefault)
        .build()

    fun getAppProcesses(context: Context): List<ProcessDetails> {

        val uid = context.applicationInfo.uid
        val pn = context.applicationInfo.processName

        // If the service is not an ActivityManager or reports no list, this falls back to an empty
        // list, so no processes are returned.
        val runningAppProcesses = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            ?: emptyList()

        return runningAppProcesses
            .filterNotNull()
            .filter { it.uid == uid }
            .map {
                // A process named with a suffix such as ":worker" differs from the application's
                // process name, so it is not marked default.
                buildProcessInfo(
                    it.processName,
                    it.pid,
                    it.importance,
                    it.processName == pn
                )
            }
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val pid = Process.myPid()
        // If this pid is missing from the list, for example because the list is empty, the
        // fallback uses importance 0 and is not marked default.
        return getAppProcesses(context)
            .firstOrNull { it.pid == pid }
            ?: buildProcessInfo(getProcessName(), pid)
    }
}
