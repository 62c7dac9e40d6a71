// Stand-in for LeanCloud's AVInstallation (push registration of this device). LeanCloud's
// servers can't be reached here, so the installation lives in memory: it has an id and
// remembers whether it was saved.
package cn.leancloud;

import java.util.UUID;

public class AVInstallation {
	private static AVInstallation current;
	private final String installationId = UUID.randomUUID().toString();
	private boolean saved;

	public static synchronized AVInstallation getCurrentInstallation() {
		if (current == null) {
			current = new AVInstallation();
		}
		return current;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void saveInBackground() {
		saved = true;
	}

	public boolean isSaved() {
		return saved;
	}
}
