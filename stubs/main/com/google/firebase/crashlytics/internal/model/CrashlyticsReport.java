// Stand-in for Firebase Crashlytics' report model (com.google.firebase.crashlytics.internal.model.CrashlyticsReport):
// only the process details of a session event's application.
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {
    public abstract static class Session {
        public abstract static class Event {
            public abstract static class Application {
                /** One running process: name, pid, and whether it is the app's default process (importance is not kept). */
                public static final class ProcessDetails {
                    private final String processName;
                    private final int pid;
                    private final boolean defaultProcess;

                    private ProcessDetails(Builder b) {
                        processName = b.processName;
                        pid = b.pid;
                        defaultProcess = b.defaultProcess;
                    }

                    public static Builder builder() {
                        return new Builder();
                    }

                    public String getProcessName() { return processName; }
                    public int getPid() { return pid; }
                    public boolean isDefaultProcess() { return defaultProcess; }

                    public static final class Builder {
                        private String processName;
                        private int pid;
                        private boolean defaultProcess;

                        public Builder setProcessName(String processName) { this.processName = processName; return this; }
                        public Builder setPid(int pid) { this.pid = pid; return this; }
                        public Builder setImportance(int importance) { return this; }
                        public Builder setDefaultProcess(boolean defaultProcess) { this.defaultProcess = defaultProcess; return this; }

                        public ProcessDetails build() {
                            // Only processName is checked here, while the real generated builder
                            // also throws when pid, importance or defaultProcess was never set.
                            if (processName == null) throw new IllegalStateException("Missing required properties: processName");
                            return new ProcessDetails(this);
                        }
                    }
                }
            }
        }
    }
}
