// Stand-in for CameraX's androidx.camera.core.UseCase (CameraX is not served): the base of what
// ProcessCameraProvider binds.
package androidx.camera.core;

public abstract class UseCase {
}
