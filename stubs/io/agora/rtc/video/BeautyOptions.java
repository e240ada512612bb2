// Stand-in for the Agora RTC SDK's beauty options (io.agora.rtc, not served here).
package io.agora.rtc.video;

public class BeautyOptions {
    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions(int lighteningContrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
        this.lighteningContrastLevel = lighteningContrastLevel;
        this.lighteningLevel = lighteningLevel;
        this.smoothnessLevel = smoothnessLevel;
        this.rednessLevel = rednessLevel;
    }
}
