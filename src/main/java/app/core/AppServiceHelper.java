/*
 * Collects several independent helpers in one class. The static speakWithAudioFocus path lazily
 * caches the system AudioManager, requests transient audio focus, records that request in
 * focusRequest and then starts text-to-speech, so every call shares the two static audio fields.
 * matchSignature and isGoogleSigned compare a package's single signing certificate with a list of
 * known certificates. The instance methods serve the implemented interfaces: registerFactories
 * fills an encoder registry, apply turns cursor rows into TransportContextImpl objects,
 * createHandle builds Counters from metadata reads, and create builds an object whose type depends
 * only on kind.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;

public final class AppServiceHelper implements ObjectFunction, SettingListener, ModuleFactory, HandleFactory {

    public static AppServiceHelper cachedInstance;
    /**
     * Filled from the context's AUDIO_SERVICE on the first speakWithAudioFocus call and reused
     * afterwards, so later calls never look the service up through their own ctx.
     */
    public static AudioManager audioManager;
    /**
     * Holds the focus request built by the most recent speakWithAudioFocus call; each call
     * overwrites it.
     */
    public static AudioFocusRequest focusRequest;
    /**
     * Read only by create: 5 selects a CursorRowMapper, and every other value selects Options.
     */
    public final byte kind;

    /**
     * Kinds 2 and 3 both fall to the default branch of create, so either constant's create returns
     * an Options built from the container's Context.
     */
    public static final AppServiceHelper SIGNATURE_CHECKER = new AppServiceHelper((byte) 2);
    public static final AppServiceHelper PROVIDER_FACTORY = new AppServiceHelper((byte) 3);

    public AppServiceHelper(byte b) {
        super();
        this.kind = b;
    }

    /**
     * Speaks text through tts after asking for transient audio focus. The focus result is only
     * logged, and speech starts whether or not focus was granted. utteranceId is passed to speak,
     * and TextToSpeech reports progress for the utterance under that id.
     */
    public static void speakWithAudioFocus(ContextWrapper ctx, TextToSpeech tts, String text, String utteranceId, TtsProgressListener progressListener) {
        // The two getClass calls throw NullPointerException for a null ctx or text. After that, a
        // null tts or a blank text returns early, without touching audio focus or the cached
        // manager.
        ctx.getClass(); text.getClass(); if (tts == null || StringUtils.isBlank(text)) return;
        // The first successful lookup stores the manager in the static field. svc.getClass() makes
        // a missing service fail here with NullPointerException.
        AudioManager am = audioManager; if (am == null) { Object svc = ctx.getSystemService(Context.AUDIO_SERVICE); svc.getClass(); am = (AudioManager) svc; audioManager = am; }
        // This only logs that other audio is playing; any pausing comes from the focus request
        // below. String.concat throws NullPointerException if utteranceId is null on this path.
        if (am.isMusicActive()) Log.d("AudioSpeechHelper", "Media detectada en reproducción. Solicitando pausa para: ".concat(utteranceId));
        // Usage 12 is AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE and content type 1 is
        // CONTENT_TYPE_SPEECH, which marks the audio as spoken guidance.
        AudioAttributes attrs = new AudioAttributes.Builder().setUsage(12).setContentType(1).build();
        // AUDIOFOCUS_GAIN_TRANSIENT asks other players to yield only for a short time. Accepting
        // delayed gain means requestAudioFocus may answer AUDIOFOCUS_REQUEST_DELAYED (2) instead
        // of failing.
        AudioFocusRequest req = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(attrs).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(new AudioFocusNoOpListener()).build();
        // Reads the static field again rather than am. res stays null only when audioManager is
        // null at this point.
        focusRequest = req; AudioManager aManager = audioManager; Integer res = aManager != null ? Integer.valueOf(aManager.requestAudioFocus(req)) : null;
        // Only AUDIOFOCUS_REQUEST_GRANTED (1) counts as granted. A null, failed (0) or delayed (2)
        // result is logged as a warning; for example, a delayed answer logs 2 in the parentheses.
        if (res == null || res.intValue() != 1) { Log.w("AudioSpeechHelper", "Foco de audio denegado o retrasado (" + res + ")."); } else { Log.d("AudioSpeechHelper", "Foco de audio otorgado."); }
        // The progress listener is installed before speak so that callbacks for this utterance
        // reach it. Queue mode 0 is TextToSpeech.QUEUE_FLUSH, which drops anything still queued on
        // tts, and the null Bundle passes no extra speech parameters.
        tts.setOnUtteranceProgressListener(new SpeechProgressListener(progressListener, (byte) 0)); tts.speak(text, 0, null, utteranceId);
    }

    /**
     * Returns the first entry of certificateDataArr that equals the package's only signing
     * certificate. It returns null when there is no signature array, when the package has any
     * count of signatures other than one, or when nothing matches. With no certificates passed,
     * the loop never runs and the result is null.
     */
    public static final CertificateData matchSignature(PackageInfo packageInfo, CertificateData... certificateDataArr) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {
            int size = signatures.length;
            // A package with zero signatures or with several is rejected here, so only
            // single-signer packages can match.
            if (size != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            // Wraps the raw certificate bytes so that each candidate's equals can compare against
            // them.
            RawCertificateData candidate = new RawCertificateData(packageInfo.signatures[0].toByteArray());

            // Candidates are tried in argument order, so the earliest equal entry is returned. A
            // null entry throws NullPointerException because equals is called on it.
            for (int i = 0; i < certificateDataArr.length; ++i) {
                if (certificateDataArr[i].equals(candidate)) {
                    return certificateDataArr[i];
                }
            }
        }
        return null;
    }

    // Store and Play services packages are checked against all known signatures only when they are system apps.
    public static final boolean isGoogleSigned(PackageInfo packageInfo) {
        // checkAll starts true, so any package outside the two listed names is checked against the
        // whole ProviderList.backends array.
        PackageInfo target = null;
        boolean checkAll = true;
        if (packageInfo != null) {
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // 129 is ApplicationInfo.FLAG_SYSTEM (1) plus FLAG_UPDATED_SYSTEM_APP (128), so a
                // system copy, updated or not, keeps checkAll true. A missing applicationInfo, or
                // neither flag set, limits the check to backends[0].
                checkAll = appInfo != null && (appInfo.flags & 129) != 0;
            }
        }
        if (packageInfo != null) {
            target = packageInfo;
        }
        // A null packageInfo or a null signatures array returns false before any match is tried.
        // Example: packageName com.android.vending with flags 0 gives checkAll false, so only
        // backends[0] is tried; with flags 1, every entry of backends is tried.
        return packageInfo != null && target.signatures != null && (checkAll ? matchSignature(target, ProviderList.backends) : matchSignature(target, ProviderList.backends[0])) != null;
    }

    /**
     * Pairs each listed class with the singleton encoder instance the registry should use for it,
     * one registerEncoder call per class. Nothing here reads kind, so every instance registers the
     * same pairs.
     */
    public void registerFactories(EncoderRegistry encoderRegistry) {
        encoderRegistry.registerEncoder(InformationSection.class, InformationSectionEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ConfigData.class, ConfigDataEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReportedDevice.class, ReportedDeviceEncoder.INSTANCE);
        encoderRegistry.registerEncoder(VehicleInfoFetcher.class, VehicleInfoFetcherEncoder.INSTANCE);
        encoderRegistry.registerEncoder(LocationStats.class, LocationStatsEncoder.INSTANCE);
        encoderRegistry.registerEncoder(VehicleResult.class, VehicleResultEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseTask3.class, ChainHandlerE.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarker22.class, NetworkPolicyEncoderE.INSTANCE);
        encoderRegistry.registerEncoder(ConfigHolder.class, ConfigHolderEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractSettingsEntry.class, AbstractSettingsEntryEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReservedBaseTwo.class, ReservedBaseTwoEncoder.INSTANCE);
        encoderRegistry.registerEncoder(QuotaRecord.class, QuotaRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(UploadRecord.class, UploadRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(OrientationBase.class, OrientationBaseEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ResultKey.class, ResultKeyEncoder.INSTANCE);
        encoderRegistry.registerEncoder(FilterRecord.class, ChainHandlerF.INSTANCE);
        encoderRegistry.registerEncoder(VersionRecord.class, UnsupportedEncoderSimple.INSTANCE);
        encoderRegistry.registerEncoder(CompositeResult.class, LogEventEncoder.INSTANCE);
        encoderRegistry.registerEncoder(Payload.class, PayloadEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ValueWrapper.class, ErrorCodeEncoder.INSTANCE);
        encoderRegistry.registerEncoder(QueueRecord.class, HxNestedGuard4Level.INSTANCE);
        encoderRegistry.registerEncoder(EmptyMarkerE.class, EmptyMarkerEEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReservedBaseThree.class, ReservedBaseThreeEncoder.INSTANCE);
        encoderRegistry.registerEncoder(LayoutBase.class, LayoutBaseEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBaseD.class, AbstractBaseDEncoder.INSTANCE);
        encoderRegistry.registerEncoder(FlagRecord.class, RejectingHandler.INSTANCE);
        encoderRegistry.registerEncoder(ElapsedRecord.class, ElapsedRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseAction.class, NothingHandler.INSTANCE);
        encoderRegistry.registerEncoder(UsageRecord.class, ReflectionStubA.INSTANCE);
        encoderRegistry.registerEncoder(SettingsListenerBase.class, RejectingSink.INSTANCE);
        encoderRegistry.registerEncoder(AbstractPlaceholder.class, AbstractPlaceholderEncoder.INSTANCE);
        encoderRegistry.registerEncoder(PipelineRecord.class, PipelineRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractPreference.class, AbstractPreferenceEncoder.INSTANCE);
        encoderRegistry.registerEncoder(YieldRecord.class, UnsupportedEncoderTriple.INSTANCE);
        encoderRegistry.registerEncoder(ZoneRecord.class, ZoneRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AccuracyRecord.class, HxDepthEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ErrorRecord.class, ChainHandlerI.INSTANCE);
        encoderRegistry.registerEncoder(MetricBase.class, MetricBaseEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseSetting.class, BaseSettingEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ViewportRecord.class, HxChainedFailingBinder.INSTANCE);
        encoderRegistry.registerEncoder(QualityRecord.class, ChainHandlerH.INSTANCE);
        encoderRegistry.registerEncoder(LatencyRecord.class, LatencyRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReservedBaseFive.class, ReservedBaseFiveEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReservedBaseSix.class, HxDeepestEncoder.INSTANCE);
        encoderRegistry.registerEncoder(OptionRecord.class, OptionRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ZoomRecord.class, NetworkPolicyEncoderD.INSTANCE);
        encoderRegistry.registerEncoder(BaseHolderF.class, BaseHolderFEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ValidationRecord.class, ValidationRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractMarker4.class, AbstractMarker4Encoder.INSTANCE);
        encoderRegistry.registerEncoder(CacheRecord.class, CacheRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseModelE.class, ChainHandlerB.INSTANCE);
        encoderRegistry.registerEncoder(HandlerBase.class, ChainedTypeRefDepth2Alt.INSTANCE);
        encoderRegistry.registerEncoder(AbstractTaskHolder.class, HxChainDispatcherC.INSTANCE);
        encoderRegistry.registerEncoder(KeyRecord.class, TwoLevelSchema.INSTANCE);
        encoderRegistry.registerEncoder(LanguageRecord.class, ThrowingHandlerB2.INSTANCE);
        encoderRegistry.registerEncoder(ModelRecord.class, ModelRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(Checks.class, HxSingleDispatcher.INSTANCE);
        encoderRegistry.registerEncoder(BatchRecord.class, RethrowingHandler.INSTANCE);
        encoderRegistry.registerEncoder(SizeRecord.class, DeepSchema.INSTANCE);
        encoderRegistry.registerEncoder(BaseOverlay.class, BaseOverlayEncoder.INSTANCE);
        encoderRegistry.registerEncoder(UnitRecord.class, UnitRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(YawRecord.class, HxNestedGuard3LevelA.INSTANCE);
        encoderRegistry.registerEncoder(TemplateMatcher.class, SchemaMapEntry.INSTANCE);
        encoderRegistry.registerEncoder(TripTotals.class, TripTotalsEncoder.INSTANCE);
        encoderRegistry.registerEncoder(DurationRecord.class, DurationRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AttemptRecord.class, HxErrorThrower.INSTANCE);
        encoderRegistry.registerEncoder(AxisRecord.class, SchemaMapField.INSTANCE);
        encoderRegistry.registerEncoder(RegexMatcher.class, HxChainBindingDeep.INSTANCE);
        encoderRegistry.registerEncoder(ParallelismChecks.class, ParallelismChecksEncoder.INSTANCE);
        encoderRegistry.registerEncoder(KmlFileWriter.class, ThrowingHandlerE3.INSTANCE);
        encoderRegistry.registerEncoder(SetFactory.class, SetFactoryEncoder.INSTANCE);
        encoderRegistry.registerEncoder(OriginRecord.class, OriginRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractMarker2.class, AbstractMarker2Encoder.INSTANCE);
        encoderRegistry.registerEncoder(RotationRecord.class, ChainedTypeRefDepth4.INSTANCE);
        encoderRegistry.registerEncoder(ParamsHolder.class, ParamsHolderEncoder.INSTANCE);
        encoderRegistry.registerEncoder(SettingsValue.class, SettingsValueEncoder.INSTANCE);
        encoderRegistry.registerEncoder(StreamUtil.class, HxChainDispatcherB.INSTANCE);
        encoderRegistry.registerEncoder(TextRecognizerFactory.class, HxChainBindingShallow.INSTANCE);
        encoderRegistry.registerEncoder(BoundsRecord.class, HxErrorThrowerThree.INSTANCE);
        encoderRegistry.registerEncoder(TripImporter.class, TripImporterEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractFrame.class, AbstractFrameEncoder.INSTANCE);
        encoderRegistry.registerEncoder(QueryRecord.class, ChainedTypeRefDepth10.INSTANCE);
        encoderRegistry.registerEncoder(UpdateRecord.class, HxFailingBinder.INSTANCE);
        encoderRegistry.registerEncoder(BaseCollector.class, BaseCollectorEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReservedBaseSeven.class, ChainedTypeRefDepth6.INSTANCE);
        encoderRegistry.registerEncoder(WindowRecord.class, WindowRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractMarker3.class, AbstractMarker3Encoder.INSTANCE);
        encoderRegistry.registerEncoder(ThresholdRecord.class, NothingHandlerAlt.INSTANCE);
        encoderRegistry.registerEncoder(AbstractSettingsItem.class, ThrowingSerializerE.INSTANCE);
        encoderRegistry.registerEncoder(EmptyBaseD.class, EmptyBaseDEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AlertRecord.class, AlertRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ZipRecord.class, RejectingListener.INSTANCE);
        encoderRegistry.registerEncoder(UserRecord.class, UserRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarker32.class, BaseMarker32Encoder.INSTANCE);
        encoderRegistry.registerEncoder(OverlayReceiverBase.class, HxTypeGuard.INSTANCE);
        encoderRegistry.registerEncoder(BaseSession2.class, UnsupportedEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBaseF.class, ThrowingHandlerC2.INSTANCE);
        encoderRegistry.registerEncoder(InterfaceStateRecord.class, InterfaceStateRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(EngineRecord.class, NetworkPolicyEncoderF.INSTANCE);
        encoderRegistry.registerEncoder(MapOcrBase.class, SingleLevelSchema.INSTANCE);
        encoderRegistry.registerEncoder(AbstractOverlay.class, ThrowingHandler3.INSTANCE);
        encoderRegistry.registerEncoder(VariantRecord.class, HxSingleDispatcherB.INSTANCE);
        encoderRegistry.registerEncoder(HeightRecord.class, HxErrorThrowerFive.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBaseG.class, AbstractBaseGEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseToken2.class, BaseToken2Encoder.INSTANCE);
        encoderRegistry.registerEncoder(FileUtils.class, HxTypeAdapter.INSTANCE);
        encoderRegistry.registerEncoder(LimitRecord.class, NothingHandlerBackup.INSTANCE);
        encoderRegistry.registerEncoder(BaseAdapter.class, BaseAdapterEncoder.INSTANCE);
        encoderRegistry.registerEncoder(MemoryRecord.class, MemoryRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReservedBase.class, HxErrorThrowerFour.INSTANCE);
        encoderRegistry.registerEncoder(PhaseRecord.class, ThrowingSerializerD.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBaseE2.class, ThrowingHxSetter.INSTANCE);
        encoderRegistry.registerEncoder(BaseRecord.class, BaseRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReservedBaseFour.class, ReservedBaseFourEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseFunction.class, ThrowingCallbackTen.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarker5.class, ThrowingHxAdapterAlt.INSTANCE);
        encoderRegistry.registerEncoder(MathUtils.class, ChainedTypeRefDepth2.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarker6.class, HxChainDispatcher.INSTANCE);
        encoderRegistry.registerEncoder(TransportTaskBase.class, TransportTaskBaseEncoder.INSTANCE);
        encoderRegistry.registerEncoder(TileRecord.class, NetworkPolicyEncoderG.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBus.class, HxNestedEncoder.INSTANCE);
        encoderRegistry.registerEncoder(TimingRecord.class, TimingRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(EventRecord.class, HxErrorThrowerTwo.INSTANCE);
        encoderRegistry.registerEncoder(RideRequestMatcher.class, RideRequestMatcherEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AnchorRecord.class, AnchorRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ScaleRecord.class, UnsupportedEncoderQuad.INSTANCE);
        encoderRegistry.registerEncoder(HandleRecord.class, HandleRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(JobRecord.class, ThrowingListener.INSTANCE);
        encoderRegistry.registerEncoder(HistoryRecord.class, HistoryRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(KernelRecord.class, HxSimpleEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarkerG.class, UnsupportedEncoderPair.INSTANCE);
        encoderRegistry.registerEncoder(JoinRecord.class, JoinRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ConfidenceRecord.class, ConfidenceRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(TextIndentKt.class, TextIndentKtEncoder.INSTANCE);
        encoderRegistry.registerEncoder(StringInterleaver.class, ChainHandlerC.INSTANCE);
        encoderRegistry.registerEncoder(PixelRecord.class, PixelRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBaseA.class, HxSingleDispatcherC.INSTANCE);
        encoderRegistry.registerEncoder(AllocationRecord.class, ChainHandlerG.INSTANCE);
        encoderRegistry.registerEncoder(EmptyMarkerB.class, ChainedTypeRefDepth1.INSTANCE);
        encoderRegistry.registerEncoder(EmptyBaseA.class, EmptyBaseAEncoder.INSTANCE);
        encoderRegistry.registerEncoder(OcrProcessor.class, ThrowingHandlerF3.INSTANCE);
        encoderRegistry.registerEncoder(ParcelWriter.class, HxChainGuardB.INSTANCE);
        encoderRegistry.registerEncoder(FrameRecord.class, ThrowingHandlerF2.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBaseC.class, AbstractBaseCEncoder.INSTANCE);
        encoderRegistry.registerEncoder(HintRecord.class, HintRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(Equality.class, EqualityEncoder.INSTANCE);
        encoderRegistry.registerEncoder(MapUtils.class, NetworkPolicyEncoderA.INSTANCE);
        encoderRegistry.registerEncoder(EmptyMarkerA.class, ThrowingHandlerE.INSTANCE);
        encoderRegistry.registerEncoder(KeyframeBase.class, ThrowingHxAdapterShallow.INSTANCE);
        encoderRegistry.registerEncoder(EntryRecord.class, ThrowingCallbackNine.INSTANCE);
        encoderRegistry.registerEncoder(TransportLog.class, HxChainGuard.INSTANCE);
        encoderRegistry.registerEncoder(Logger.class, ThrowingEncoder2.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarkerF.class, BaseMarkerFEncoder.INSTANCE);
        encoderRegistry.registerEncoder(JitterRecord.class, ThrowingSerializerH.INSTANCE);
        encoderRegistry.registerEncoder(MaskRecord.class, MaskRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseModel.class, BaseModelEncoder.INSTANCE);
        encoderRegistry.registerEncoder(SampleRecord.class, ChainHandlerA.INSTANCE);
        encoderRegistry.registerEncoder(BacklogRecord.class, BacklogRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AbstractCodec.class, AbstractCodecEncoder.INSTANCE);
        encoderRegistry.registerEncoder(WidthRecord.class, ThrowingHandlerG.INSTANCE);
        encoderRegistry.registerEncoder(AbstractDriver.class, ThrowingHandlerD.INSTANCE);
        encoderRegistry.registerEncoder(BufferRecord.class, ThrowingCallbackEight.INSTANCE);
        encoderRegistry.registerEncoder(LayerRecord.class, ThrowingHxAdapter.INSTANCE);
        encoderRegistry.registerEncoder(AdjustmentRecord.class, ThrowingHandlerD2.INSTANCE);
        encoderRegistry.registerEncoder(FormatRecord.class, NothingHandlerChain.INSTANCE);
        encoderRegistry.registerEncoder(AbstractBaseE.class, ClassMarkerA.INSTANCE);
        encoderRegistry.registerEncoder(HashSpreader.class, HashSpreaderEncoder.INSTANCE);
        encoderRegistry.registerEncoder(CompactHashing.class, CompactHashingEncoder.INSTANCE);
        encoderRegistry.registerEncoder(EmptyBaseC.class, ThrowingSerializerI.INSTANCE);
        encoderRegistry.registerEncoder(EmptyBaseB.class, EmptyBaseBEncoder.INSTANCE);
        encoderRegistry.registerEncoder(EmptyMarkerC.class, EmptyMarkerCEncoder.INSTANCE);
        encoderRegistry.registerEncoder(FieldRecord.class, ThrowingHandlerG2.INSTANCE);
        encoderRegistry.registerEncoder(RectangleGeometry.class, RectangleGeometryEncoder.INSTANCE);
        encoderRegistry.registerEncoder(MarginRecord.class, MarginRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseModelG.class, BaseModelGEncoder.INSTANCE);
        encoderRegistry.registerEncoder(AccessRecord.class, HxNestedGuard1Level.INSTANCE);
        encoderRegistry.registerEncoder(AbstractCache.class, AbstractCacheEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ReceiverBase.class, ReceiverBaseEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BudgetRecord.class, BudgetRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ChunkRecord.class, HxWrappedFailingBinder.INSTANCE);
        encoderRegistry.registerEncoder(VolumeRecord.class, ThrowingSerializerG.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarker4.class, ThrowingHandlerE2.INSTANCE);
        encoderRegistry.registerEncoder(UptimeRecord.class, UptimeRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(TaskRecord.class, TaskRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(PacketRecord.class, HxFailingBinderSimple.INSTANCE);
        encoderRegistry.registerEncoder(BaseModelF.class, BaseModelFEncoder.INSTANCE);
        encoderRegistry.registerEncoder(OutputRecord.class, OutputRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(ResolutionRecord.class, HxNestedGuard3LevelB.INSTANCE);
        encoderRegistry.registerEncoder(InputRecord.class, UnsupportedEncoderHx.INSTANCE);
        encoderRegistry.registerEncoder(ClipRecord.class, ClipRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(BaseFlow.class, ClassMarkerB.INSTANCE);
        encoderRegistry.registerEncoder(BaseMarkerH.class, BaseMarkerHEncoder.INSTANCE);
        encoderRegistry.registerEncoder(EncodingRecord.class, EncodingRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(CategoryRecord.class, CategoryRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(StepRecord.class, RejectingDispatcher.INSTANCE);
        encoderRegistry.registerEncoder(EmptyMarkerD.class, EmptyMarkerDEncoder.INSTANCE);
        encoderRegistry.registerEncoder(CollectionsUtil.class, NetworkPolicyEncoderC.INSTANCE);
        encoderRegistry.registerEncoder(ListViews.class, ListViewsEncoder.INSTANCE);
        encoderRegistry.registerEncoder(DeviceRecord.class, DeviceRecordEncoder.INSTANCE);
        encoderRegistry.registerEncoder(StageRecord.class, StageRecordEncoder.INSTANCE);
    }

    /**
     * Maps each cursor row to a {@link TransportContextImpl}. Returns null if a row has no backend name.
     */
    @Override
    public Object apply(Object obj) {
        // The cast means a non-Cursor argument throws ClassCastException.
        Cursor cursor = (Cursor) obj;
        final EncodingName defaultEncoding = EncodingDefaults.DEFAULT;

        ArrayList arrayList = new ArrayList();
        // moveToNext advances from the cursor's current position. A fresh cursor therefore starts
        // at its first row, and an empty cursor yields an empty list.
        while (cursor.moveToNext()) {
            // Column 1 is the backend name; column 0 is never read.
            String backendName = cursor.getString(1);
            if (backendName != null) {
                // Column 2 holds an integer that PriorityMapping.fromValue turns into a Priority.
                Priority priority = PriorityMapping.fromValue(cursor.getInt(2));
                String string = cursor.getString(3);
                // Column 3 is optional Base64 text decoded with flag 0 (Base64.DEFAULT). A null
                // column gives null bytes, and malformed text makes Base64.decode throw
                // IllegalArgumentException.
                arrayList.add(new TransportContextImpl(backendName, string == null ? null : Base64.decode(string, 0), priority));
            } else {
                EventLogger.logMessage("Null backendName");
                // Returning null discards every context already collected, so one row without a
                // name voids the whole result. The message is logged through EventLogger first.
                return null;
            }
        }
        return arrayList;
    }

    /**
     * Builds Counters from up to two metadata reads for key. pendingCount takes the first read,
     * and only when that read is 0 is the second read made and stored in successCount.
     * failureCount is -1 when the first read is non-zero, 1 when only the second is non-zero, and
     * otherwise left as Counters sets it. Example: reads of 0 then 3 give pendingCount 0,
     * successCount 3 and failureCount 1. A first read of 2 gives pendingCount 2 and failureCount
     * -1, with no second read.
     */
    @Override
    public Counters createHandle(Context ctx, String key, MetadataReader reader) {
        Counters result = new Counters();

        int minFlag = reader.getMetadataInt(ctx, key);
        result.pendingCount = minFlag;
        if (minFlag != 0) {
            result.failureCount = -1;
            return result;
        } else {
            int flag = reader.getMetadataIntOrDefault(ctx, key, true);
            result.successCount = flag;
            if (flag != 0) {
                result.failureCount = 1;
            }
            return result;
        }
    }

    /**
     * Builds the object for this instance's kind. Kind 5 gathers every Wrapper in the container
     * into a CursorRowMapper; any other kind looks up the Context and wraps it in Options.
     */
    @Override
    public Object create(DependencyContainer obj) {
        switch (this.kind) {
            case 5:
                Set registerSet = obj.lookupAll(Wrapper.class);
                return new CursorRowMapper(registerSet);

            default:
                // The lookup result is cast to Context, so a binding of another type throws
                // ClassCastException here.
                Object context = obj.lookup(Context.class);
                return new Options((Context) context);
        }
    }
}
