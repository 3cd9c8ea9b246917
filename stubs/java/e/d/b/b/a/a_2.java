package e.d.b.b.a;

import java.util.List;

/**
 * Stand-in for the Baidu face SDK's FaceConfig (named e.d.b.b.a.a_2 in the code): the settings
 * the code makes, under its setter names (the field names say which setter each is).
 */
public class a_2 {
    public List<k_2> livenessTypeList;
    public boolean livenessRandom;
    public float blurnessValue;
    public float brightnessValue;
    public int cropFaceValue;
    public int headPitchValue;
    public int headRollValue;
    public int headYawValue;
    public int minFaceSize;
    public float notFaceValue;
    public float occlusionValue;
    public boolean checkFaceQuality;
    public int faceDecodeNumberOfThreads;
    public boolean sound;

    public void a(List<k_2> livenessTypeList) {
        this.livenessTypeList = livenessTypeList;
    }

    public void b(boolean livenessRandom) {
        this.livenessRandom = livenessRandom;
    }

    public void a(float blurnessValue) {
        this.blurnessValue = blurnessValue;
    }

    public void b(float brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    public void a(int cropFaceValue) {
        this.cropFaceValue = cropFaceValue;
    }

    public void c(int headPitchValue) {
        this.headPitchValue = headPitchValue;
    }

    public void d(int headRollValue) {
        this.headRollValue = headRollValue;
    }

    public void e(int headYawValue) {
        this.headYawValue = headYawValue;
    }

    public void f(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public void c(float notFaceValue) {
        this.notFaceValue = notFaceValue;
    }

    public void d(float occlusionValue) {
        this.occlusionValue = occlusionValue;
    }

    public void a(boolean checkFaceQuality) {
        this.checkFaceQuality = checkFaceQuality;
    }

    public void b(int faceDecodeNumberOfThreads) {
        this.faceDecodeNumberOfThreads = faceDecodeNumberOfThreads;
    }

    public void c(boolean sound) {
        this.sound = sound;
    }
}
