/*
 * Installs and checks downloaded update APKs. verifyApk runs three checks in order: the file
 * checksum against the Version's hash, the archive's versionCode against the expected version, and
 * the signing certificate's SHA-1 against two fixed fingerprints. It logs and returns false at the
 * first check that fails. installApk hands a file to the system package installer through a view
 * intent.
 */
package app.dragon.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.norvatra.dragon.network.Version;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public abstract class ApkVerifier {

    /**
     * Returns false without starting anything when the file is absent. A true result only means
     * the installer activity was launched, not that installation succeeded.
     */
    public static boolean installApk(Context context, File file) {
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From N onward, a file URI may not leave the app, so the file goes through the app's
        // FileProvider with read access granted; below that, only NEW_TASK is set, since it
        // replaces the flags.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Returns true as soon as any one signature's hex digest matches either fingerprint, ignoring
     * case. An empty array, no match, or an unavailable SHA-1 algorithm yields false.
     */
    private static boolean hasValidSignature(Signature[] signatures) {
        try {
            for (Signature signature : signatures) {
                byte[] sig = signature.toByteArray();
                String currentSignature = Checksums.digestHex(Checksums.HashAlgorithm.SHA1, sig);
                final String buildCert = "5864B9296A2702A0ED984FB3A78F377F33887231";
                final String archiveCert = "92C17FADDA77E67EA6EEF5690A9D9BF84CB0762D";
                AppLogger.info("ValidateSigningCertificate", "Signature is ", "currentSignature", currentSignature,"buildCert",buildCert);
                if (buildCert.equalsIgnoreCase(currentSignature) || archiveCert.equalsIgnoreCase(currentSignature)) {
                    return true;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            return false;
        }

        return false;
    }

    public static boolean verifyApk(File apk, Version version, Context context) {
        if (apk == null) {
            AppLogger.error("UpdateService","Error verifying APK: APK is null");
            return false;
        }

        // The archive info is read before the checksum check, but its fields are only used after
        // the hash has matched.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);

        // The checksum runs first, so a corrupt or wrong download is rejected before its version
        // code or signatures are read.
        if (!Checksums.verifyChecksum(version.getHash(), apk)) {
            AppLogger.error("UpdateService","Error verifying APK: Hashes don't match");
            return false;
        }

        if (version.getVersion() != packageInfo.versionCode) {
            AppLogger.error("UpdateService","Error verifying APK: VersionCodes don't match",
                    "expectedCode",packageInfo.versionCode,
                    "currentCode",version.getVersion());
            return false;
        }

        if (!hasValidSignature(packageInfo.signatures)) {
            AppLogger.error("UpdateService","Error verifying APK: Signatures don't match");
            return false;
        }

        return true;
    }
}
