/*
 * A plain mutable holder: every field starts at a fixed default and has a getter and setter that
 * store and return the value with no checks, so every screen holding the same instance reads and
 * changes one shared state. Only three methods derive anything. isMasterclass looks at both
 * masterclass fields, and the two beat-path getters both resolve beatOriginalPath, turning null
 * into an empty string. The list fields are handed out by reference, so changes made through a
 * getter's result are seen by later readers, while the setters replace a list outright.
 */
package com.zenratra.battleme.v2.model.studio;

import com.zenratra.battleme.section.studio.model.EffectType;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.masterclass.Masterclass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import unnamed.DiscoverySource;
import unnamed.NoiseProfile;

/**
 * Written for the recovered code, whose copy was lost: the state of one studio session (the beat,
 * what the session was opened for, the takes' facts and the mixing choices). Session holds the
 * current one.
 */
public class RecordingItem {
    /** Where the studio was opened from, for the upload statistics. */
    private DiscoverySource mediaSaveInitSection = null;
    /**
     * False until setFeat(true); no other member of this class reads or changes it.
     */
    private boolean feat = false;
    /**
     * Defaults to -1, not 0; nothing here checks it, so an invite that was never set reads back as
     * -1.
     */
    private int inviteId = -1;
    /**
     * Same -1 default as inviteId; setOpponentId stores any int, including -1 again.
     */
    private int opponentId = -1;
    /**
     * Null until set; unlike the masterclass fields, no derived method here looks at it.
     */
    private String contestUid = null;
    private String hashTag = null;
    /** The beat file as downloaded. */
    private String beatOriginalPath = "";
    /**
     * Starts as an empty string, like beatName and beatOriginalPath, yet the setters accept null,
     * so a reader cannot count on a non-null value.
     */
    private String beatHash = "";
    private String beatName = "";
    /**
     * 0 by default; the class does not tell 0 apart from a real beat id.
     */
    private int beatId = 0;
    private String beatAuthor = null;
    /**
     * False by default; no method here derives it from opponentId or inviteId.
     */
    private boolean callToBattle = false;
    private boolean startedFromEditLyrics = false;
    /** The draft this session writes its lyrics and takes to. */
    private DraftItem draft = null;
    /**
     * One of the two fields isMasterclass checks: setting only this uid already makes the session
     * count as a masterclass.
     */
    private String masterclassUid = null;
    /**
     * The other field isMasterclass checks; clearing it while masterclassUid is still set leaves
     * isMasterclass true.
     */
    private Masterclass masterclass = null;
    private boolean video = false;
    private boolean firstStudioOpen = false;
    private boolean onboarding = false;
    /**
     * Track name, description and picture path all start null and are stored exactly as given.
     */
    private String trackName = null;
    private String trackDescription = null;
    private String trackPicturePath = null;
    /** Volumes chosen on the mixing screen; null until chosen. */
    private Float volumeBeat = null;
    private Float volumeVoice1 = null;
    private Float volumeVoice2 = null;
    /**
     * Separate from lyricsPredefined: setting one never changes the other, and both start null.
     */
    private String lyrics = null;
    private String lyricsPredefined = null;
    /** Where in the beat recording is best started, 0 when unknown. */
    private int beatBestStartAtMs = 0;
    private boolean headsetUsed = false;
    /**
     * Not tied to headsetUsed; the class allows headsetBluetooth to be true while headsetUsed is
     * false.
     */
    private boolean headsetBluetooth = false;
    /**
     * The setter stores the count as given and no increment method exists, so a caller reads it,
     * adds one and sets it back.
     */
    private int numberOfPausesWhileRecording = 0;
    /**
     * Kept apart from recordAttempted; setting either flag leaves the other as it was.
     */
    private boolean recorded = false;
    /**
     * A long count of milliseconds, 0 by default, while beatBestStartAtMs is an int; neither is
     * ever derived from the other.
     */
    private long startOffsetBeatMs = 0L;
    /** Per voice: the recorded levels (average, peak). */
    private List<Pair<Float, Float>> recordingVolumeInfo = new ArrayList<>(Arrays.asList(null, null));
    /** Per voice: the noise found in the take, or null before it is analysed. */
    private List<NoiseProfile<Float, Float, Float>> noiseOriginInfo = new ArrayList<>(Arrays.asList(null, null));
    /** The effects of each voice, null until the mixing screen makes them. */
    private List<FxVoiceParams> effectsVoice1 = null;
    /**
     * Null until set, like effectsVoice1; giving voice 1 its effects does not fill this list.
     */
    private List<FxVoiceParams> effectsVoice2 = null;
    private boolean recordAttempted = false;
    /**
     * Null until set; nothing here checks that the path points to an existing file.
     */
    private String finalTrackPath = null;
    /**
     * An int bit mask starting at 0; no member here reads or tests its bits.
     */
    private int effectMask = 0;
    private boolean latencyShiftSaved = false;
    private boolean latencyAutoFixSaved = false;
    private long trackDurationMs = 0L;
    /**
     * Set on its own; the class never derives it from effectsVoice2 or volumeVoice2.
     */
    private boolean voice2Recorded = false;
    /**
     * The three tried flags (hard tune, crop, autotune) are separate booleans, whereas denoise
     * records a set of effect types instead.
     */
    private boolean hardTuneTried = false;
    private boolean cropTried = false;
    private boolean autotuneTried = false;
    /**
     * Null rather than an empty set until setDenoiseTriedEffects runs, so callers must check for
     * null before adding to it.
     */
    private Set<EffectType> denoiseTriedEffects = null;
    /**
     * A long of milliseconds starting at 0, replaced whole by its setter; no accumulating method
     * exists here.
     */
    private long mixingDurationMs = 0L;
    private boolean wasPresetChanged = false;

    public DiscoverySource getMediaSaveInitSection() {
        return mediaSaveInitSection;
    }

    public void setMediaSaveInitSection(DiscoverySource mediaSaveInitSection) {
        this.mediaSaveInitSection = mediaSaveInitSection;
    }

    public boolean isFeat() {
        return feat;
    }

    public void setFeat(boolean feat) {
        this.feat = feat;
    }

    public int getInviteId() {
        return inviteId;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public int getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(int opponentId) {
        this.opponentId = opponentId;
    }

    public String getContestUid() {
        return contestUid;
    }

    public void setContestUid(String contestUid) {
        this.contestUid = contestUid;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getBeatOriginalPath() {
        return beatOriginalPath;
    }

    /**
     * Also takes null; getBeatOriginalPath then returns null, whereas getBeatPathForRecording
     * returns an empty string.
     */
    public void setBeatOriginalPath(String beatOriginalPath) {
        this.beatOriginalPath = beatOriginalPath;
    }

    public String getBeatHash() {
        return beatHash;
    }

    public void setBeatHash(String beatHash) {
        this.beatHash = beatHash;
    }

    public String getBeatName() {
        return beatName;
    }

    public void setBeatName(String beatName) {
        this.beatName = beatName;
    }

    public int getBeatId() {
        return beatId;
    }

    public void setBeatId(int beatId) {
        this.beatId = beatId;
    }

    public String getBeatAuthor() {
        return beatAuthor;
    }

    public void setBeatAuthor(String beatAuthor) {
        this.beatAuthor = beatAuthor;
    }

    public boolean isCallToBattle() {
        return callToBattle;
    }

    public void setCallToBattle(boolean callToBattle) {
        this.callToBattle = callToBattle;
    }

    public boolean isStartedFromEditLyrics() {
        return startedFromEditLyrics;
    }

    public void setStartedFromEditLyrics(boolean startedFromEditLyrics) {
        this.startedFromEditLyrics = startedFromEditLyrics;
    }

    /**
     * Null until setDraft runs; the session keeps the reference it was given, so later changes to
     * that draft object show here.
     */
    public DraftItem getDraft() {
        return draft;
    }

    public void setDraft(DraftItem draft) {
        this.draft = draft;
    }

    public String getMasterclassUid() {
        return masterclassUid;
    }

    public void setMasterclassUid(String masterclassUid) {
        this.masterclassUid = masterclassUid;
    }

    public Masterclass getMasterclass() {
        return masterclass;
    }

    public void setMasterclass(Masterclass masterclass) {
        this.masterclass = masterclass;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isFirstStudioOpen() {
        return firstStudioOpen;
    }

    public void setFirstStudioOpen(boolean firstStudioOpen) {
        this.firstStudioOpen = firstStudioOpen;
    }

    public boolean isOnboarding() {
        return onboarding;
    }

    public void setOnboarding(boolean onboarding) {
        this.onboarding = onboarding;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackDescription() {
        return trackDescription;
    }

    public void setTrackDescription(String trackDescription) {
        this.trackDescription = trackDescription;
    }

    public String getTrackPicturePath() {
        return trackPicturePath;
    }

    public void setTrackPicturePath(String trackPicturePath) {
        this.trackPicturePath = trackPicturePath;
    }

    /**
     * Returns null until setVolumeBeat runs; assigning the result to a float unboxes it and throws
     * NullPointerException while it is null.
     */
    public Float getVolumeBeat() {
        return volumeBeat;
    }

    public void setVolumeBeat(Float volumeBeat) {
        this.volumeBeat = volumeBeat;
    }

    public Float getVolumeVoice1() {
        return volumeVoice1;
    }

    public void setVolumeVoice1(Float volumeVoice1) {
        this.volumeVoice1 = volumeVoice1;
    }

    public Float getVolumeVoice2() {
        return volumeVoice2;
    }

    public void setVolumeVoice2(Float volumeVoice2) {
        this.volumeVoice2 = volumeVoice2;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getLyricsPredefined() {
        return lyricsPredefined;
    }

    public void setLyricsPredefined(String lyricsPredefined) {
        this.lyricsPredefined = lyricsPredefined;
    }

    public int getBeatBestStartAtMs() {
        return beatBestStartAtMs;
    }

    public void setBeatBestStartAtMs(int beatBestStartAtMs) {
        this.beatBestStartAtMs = beatBestStartAtMs;
    }

    public boolean isHeadsetUsed() {
        return headsetUsed;
    }

    public void setHeadsetUsed(boolean headsetUsed) {
        this.headsetUsed = headsetUsed;
    }

    public boolean isHeadsetBluetooth() {
        return headsetBluetooth;
    }

    public void setHeadsetBluetooth(boolean headsetBluetooth) {
        this.headsetBluetooth = headsetBluetooth;
    }

    public int getNumberOfPausesWhileRecording() {
        return numberOfPausesWhileRecording;
    }

    public void setNumberOfPausesWhileRecording(int numberOfPausesWhileRecording) {
        this.numberOfPausesWhileRecording = numberOfPausesWhileRecording;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public long getStartOffsetBeatMs() {
        return startOffsetBeatMs;
    }

    public void setStartOffsetBeatMs(long startOffsetBeatMs) {
        this.startOffsetBeatMs = startOffsetBeatMs;
    }

    /**
     * Returns the live list, not a copy: by default it is an ArrayList with two null slots, so
     * set(0, ...) or set(1, ...) work without a setter call.
     */
    public List<Pair<Float, Float>> getRecordingVolumeInfo() {
        return recordingVolumeInfo;
    }

    /**
     * Stores the given list as is; the two-slot shape of the default list is neither kept nor
     * checked.
     */
    public void setRecordingVolumeInfo(List<Pair<Float, Float>> recordingVolumeInfo) {
        this.recordingVolumeInfo = recordingVolumeInfo;
    }

    /**
     * A live list, not a copy, with two null slots by default; writes through it change this
     * session's state directly.
     */
    public List<NoiseProfile<Float, Float, Float>> getNoiseOriginInfo() {
        return noiseOriginInfo;
    }

    public void setNoiseOriginInfo(List<NoiseProfile<Float, Float, Float>> noiseOriginInfo) {
        this.noiseOriginInfo = noiseOriginInfo;
    }

    /**
     * Null until the setter runs, so callers must check the result before iterating it.
     */
    public List<FxVoiceParams> getEffectsVoice1() {
        return effectsVoice1;
    }

    public void setEffectsVoice1(List<FxVoiceParams> effectsVoice1) {
        this.effectsVoice1 = effectsVoice1;
    }

    public List<FxVoiceParams> getEffectsVoice2() {
        return effectsVoice2;
    }

    public void setEffectsVoice2(List<FxVoiceParams> effectsVoice2) {
        this.effectsVoice2 = effectsVoice2;
    }

    public boolean isRecordAttempted() {
        return recordAttempted;
    }

    public void setRecordAttempted(boolean recordAttempted) {
        this.recordAttempted = recordAttempted;
    }

    public String getFinalTrackPath() {
        return finalTrackPath;
    }

    public void setFinalTrackPath(String finalTrackPath) {
        this.finalTrackPath = finalTrackPath;
    }

    public int getEffectMask() {
        return effectMask;
    }

    public void setEffectMask(int effectMask) {
        this.effectMask = effectMask;
    }

    public boolean isLatencyShiftSaved() {
        return latencyShiftSaved;
    }

    public void setLatencyShiftSaved(boolean latencyShiftSaved) {
        this.latencyShiftSaved = latencyShiftSaved;
    }

    public boolean isLatencyAutoFixSaved() {
        return latencyAutoFixSaved;
    }

    public void setLatencyAutoFixSaved(boolean latencyAutoFixSaved) {
        this.latencyAutoFixSaved = latencyAutoFixSaved;
    }

    public long getTrackDurationMs() {
        return trackDurationMs;
    }

    public void setTrackDurationMs(long trackDurationMs) {
        this.trackDurationMs = trackDurationMs;
    }

    public boolean isVoice2Recorded() {
        return voice2Recorded;
    }

    public void setVoice2Recorded(boolean voice2Recorded) {
        this.voice2Recorded = voice2Recorded;
    }

    public boolean isHardTuneTried() {
        return hardTuneTried;
    }

    public void setHardTuneTried(boolean hardTuneTried) {
        this.hardTuneTried = hardTuneTried;
    }

    public boolean isCropTried() {
        return cropTried;
    }

    public void setCropTried(boolean cropTried) {
        this.cropTried = cropTried;
    }

    public boolean isAutotuneTried() {
        return autotuneTried;
    }

    public void setAutotuneTried(boolean autotuneTried) {
        this.autotuneTried = autotuneTried;
    }

    public Set<EffectType> getDenoiseTriedEffects() {
        return denoiseTriedEffects;
    }

    public void setDenoiseTriedEffects(Set<EffectType> denoiseTriedEffects) {
        this.denoiseTriedEffects = denoiseTriedEffects;
    }

    public long getMixingDurationMs() {
        return mixingDurationMs;
    }

    public void setMixingDurationMs(long mixingDurationMs) {
        this.mixingDurationMs = mixingDurationMs;
    }

    public boolean isWasPresetChanged() {
        return wasPresetChanged;
    }

    public void setWasPresetChanged(boolean wasPresetChanged) {
        this.wasPresetChanged = wasPresetChanged;
    }

    /** A masterclass session records over the masterclass's beat. */
    public boolean isMasterclass() {
        // For example, uid "abc" with no Masterclass object gives true, and both fields null gives
        // false.
        return masterclassUid != null || masterclass != null;
    }

    /** The beat file the recorder plays. */
    public String getBeatPathForRecording() {
        // A null path, as setBeatOriginalPath(null) leaves, becomes "", so callers always get a
        // string; an empty path stays empty.
        return beatOriginalPath != null ? beatOriginalPath : "";
    }

    /** The beat file the mixing screen plays under the voices. */
    public String getBeatPathConcatForRecording() {
        // Resolves exactly as getBeatPathForRecording does, so recording and mixing read the same
        // beat file.
        return getBeatPathForRecording();
    }
}
