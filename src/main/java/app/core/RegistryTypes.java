package app.core;

// The record classes and encoder singletons that AppServiceHelper.registerFactories pairs up and
// that nothing else uses: each record class is only a key, each encoder only a value.

final class AbstractBaseE {}
/**
 * Each record class has no fields or methods, so only its Class object counts as a key. Two keys
 * match only when they are the same class. None of these classes is public, which lets them all
 * share a file whose name matches none of them. Making one public means moving it to its own file.
 * Every name here is taken in app.core, so no other file of the package may declare a class with
 * the same name.
 */
final class AbstractTaskHolder {}
final class AccessRecord {}
final class AccuracyRecord {}
final class AdjustmentRecord {}
final class AlertRecord {}
final class AllocationRecord {}
final class AnchorRecord {}
final class AttemptRecord {}
final class AxisRecord {}
final class BacklogRecord {}
final class BaseAction {}
final class BaseCollector {}
final class BaseFlow {}
final class BaseFunction {}
final class BaseMarkerF {}
final class BaseMarkerG {}
final class BaseMarkerH {}
final class BaseModelE {}
final class BaseModelF {}
final class BaseModelG {}
final class BaseOverlay {}
final class BaseSession2 {}
final class BaseTask3 {}
final class BatchRecord {}
final class BoundsRecord {}
final class BudgetRecord {}
final class BufferRecord {}
final class CacheRecord {}
final class CategoryRecord {}
final class ChunkRecord {}
final class ClipRecord {}
final class CollectionsUtil {}
final class CompactHashing {}
final class ConfidenceRecord {}
final class DeviceRecord {}
final class DurationRecord {}
final class ElapsedRecord {}
final class EmptyMarkerA {}
final class EmptyMarkerB {}
final class EmptyMarkerC {}
final class EmptyMarkerD {}
final class EmptyMarkerE {}
final class EncodingRecord {}
final class EngineRecord {}
final class EntryRecord {}
final class ErrorRecord {}
final class EventRecord {}
final class FieldRecord {}
final class FilterRecord {}
final class FlagRecord {}
final class FormatRecord {}
final class FrameRecord {}
final class HandleRecord {}
final class HandlerBase {}
final class HashSpreader {}
final class HeightRecord {}
final class HintRecord {}
final class HistoryRecord {}
final class InformationSection {}
final class InputRecord {}
final class InterfaceStateRecord {}
final class JitterRecord {}
final class JobRecord {}
final class JoinRecord {}
final class KernelRecord {}
final class KeyRecord {}
final class KeyframeBase {}
final class LanguageRecord {}
final class LatencyRecord {}
final class LayerRecord {}
final class LayoutBase {}
final class LimitRecord {}
final class ListViews {}
final class LocationStats {}
final class MarginRecord {}
final class MaskRecord {}
final class MemoryRecord {}
final class MetricBase {}
final class ModelRecord {}
final class OptionRecord {}
final class OrientationBase {}
final class OriginRecord {}
final class OutputRecord {}
final class PacketRecord {}
final class PhaseRecord {}
final class PipelineRecord {}
final class PixelRecord {}
final class QualityRecord {}
final class QueryRecord {}
final class QueueRecord {}
final class QuotaRecord {}
final class RectangleGeometry {}
final class RegexMatcher {}
final class ReportedDevice {}
final class ReservedBase {}
final class ReservedBaseFive {}
final class ReservedBaseFour {}
final class ReservedBaseSeven {}
final class ReservedBaseSix {}
final class ReservedBaseThree {}
final class ReservedBaseTwo {}
final class ResolutionRecord {}
final class RideRequestMatcher {}
final class RotationRecord {}
final class SampleRecord {}
final class ScaleRecord {}
final class SizeRecord {}
final class StageRecord {}
final class StepRecord {}
final class TaskRecord {}
final class ThresholdRecord {}
final class TileRecord {}
final class TimingRecord {}
final class TransportLog {}
final class UnitRecord {}
final class UpdateRecord {}
final class UploadRecord {}
final class UptimeRecord {}
final class UsageRecord {}
final class UserRecord {}
final class ValidationRecord {}
final class VariantRecord {}
final class VehicleInfoFetcher {}
final class VehicleResult {}
final class VersionRecord {}
final class ViewportRecord {}
final class VolumeRecord {}
final class WidthRecord {}
final class WindowRecord {}
final class YawRecord {}
final class YieldRecord {}
final class ZipRecord {}
final class ZoneRecord {}
final class ZoomRecord {}

/**
 * Each encoder's INSTANCE is built when its class is first used, and it is the only instance made
 * here. No class overrides equals, so encoders compare by identity. INSTANCE is static, final and
 * package-private, so only code in app.core can reach it. Any code that names one of these classes
 * must change with it when the class is renamed.
 */
final class AbstractBaseCEncoder { static final AbstractBaseCEncoder INSTANCE = new AbstractBaseCEncoder(); }
final class AbstractBaseDEncoder { static final AbstractBaseDEncoder INSTANCE = new AbstractBaseDEncoder(); }
final class AbstractBaseGEncoder { static final AbstractBaseGEncoder INSTANCE = new AbstractBaseGEncoder(); }
final class AbstractCacheEncoder { static final AbstractCacheEncoder INSTANCE = new AbstractCacheEncoder(); }
final class AbstractCodecEncoder { static final AbstractCodecEncoder INSTANCE = new AbstractCodecEncoder(); }
final class AbstractFrameEncoder { static final AbstractFrameEncoder INSTANCE = new AbstractFrameEncoder(); }
final class AbstractMarker2Encoder { static final AbstractMarker2Encoder INSTANCE = new AbstractMarker2Encoder(); }
final class AbstractMarker3Encoder { static final AbstractMarker3Encoder INSTANCE = new AbstractMarker3Encoder(); }
final class AbstractMarker4Encoder { static final AbstractMarker4Encoder INSTANCE = new AbstractMarker4Encoder(); }
final class AbstractPlaceholderEncoder { static final AbstractPlaceholderEncoder INSTANCE = new AbstractPlaceholderEncoder(); }
final class AbstractPreferenceEncoder { static final AbstractPreferenceEncoder INSTANCE = new AbstractPreferenceEncoder(); }
final class AbstractSettingsEntryEncoder { static final AbstractSettingsEntryEncoder INSTANCE = new AbstractSettingsEntryEncoder(); }
final class AlertRecordEncoder { static final AlertRecordEncoder INSTANCE = new AlertRecordEncoder(); }
final class AnchorRecordEncoder { static final AnchorRecordEncoder INSTANCE = new AnchorRecordEncoder(); }
final class BacklogRecordEncoder { static final BacklogRecordEncoder INSTANCE = new BacklogRecordEncoder(); }
final class BaseAdapterEncoder { static final BaseAdapterEncoder INSTANCE = new BaseAdapterEncoder(); }
final class BaseCollectorEncoder { static final BaseCollectorEncoder INSTANCE = new BaseCollectorEncoder(); }
final class BaseHolderFEncoder { static final BaseHolderFEncoder INSTANCE = new BaseHolderFEncoder(); }
final class BaseMarker32Encoder { static final BaseMarker32Encoder INSTANCE = new BaseMarker32Encoder(); }
final class BaseMarkerFEncoder { static final BaseMarkerFEncoder INSTANCE = new BaseMarkerFEncoder(); }
final class BaseMarkerHEncoder { static final BaseMarkerHEncoder INSTANCE = new BaseMarkerHEncoder(); }
final class BaseModelEncoder { static final BaseModelEncoder INSTANCE = new BaseModelEncoder(); }
final class BaseModelFEncoder { static final BaseModelFEncoder INSTANCE = new BaseModelFEncoder(); }
final class BaseModelGEncoder { static final BaseModelGEncoder INSTANCE = new BaseModelGEncoder(); }
final class BaseOverlayEncoder { static final BaseOverlayEncoder INSTANCE = new BaseOverlayEncoder(); }
final class BaseRecordEncoder { static final BaseRecordEncoder INSTANCE = new BaseRecordEncoder(); }
final class BaseSettingEncoder { static final BaseSettingEncoder INSTANCE = new BaseSettingEncoder(); }
final class BaseToken2Encoder { static final BaseToken2Encoder INSTANCE = new BaseToken2Encoder(); }
final class BudgetRecordEncoder { static final BudgetRecordEncoder INSTANCE = new BudgetRecordEncoder(); }
final class CacheRecordEncoder { static final CacheRecordEncoder INSTANCE = new CacheRecordEncoder(); }
final class CategoryRecordEncoder { static final CategoryRecordEncoder INSTANCE = new CategoryRecordEncoder(); }
/**
 * Like the rest, these declare nothing but INSTANCE. The numbers in their names change nothing
 * about how they behave.
 */
final class ChainedTypeRefDepth1 { static final ChainedTypeRefDepth1 INSTANCE = new ChainedTypeRefDepth1(); }
final class ChainedTypeRefDepth10 { static final ChainedTypeRefDepth10 INSTANCE = new ChainedTypeRefDepth10(); }
final class ChainedTypeRefDepth2 { static final ChainedTypeRefDepth2 INSTANCE = new ChainedTypeRefDepth2(); }
final class ChainedTypeRefDepth2Alt { static final ChainedTypeRefDepth2Alt INSTANCE = new ChainedTypeRefDepth2Alt(); }
final class ChainedTypeRefDepth4 { static final ChainedTypeRefDepth4 INSTANCE = new ChainedTypeRefDepth4(); }
final class ChainedTypeRefDepth6 { static final ChainedTypeRefDepth6 INSTANCE = new ChainedTypeRefDepth6(); }
final class ClassMarkerA { static final ClassMarkerA INSTANCE = new ClassMarkerA(); }
final class ClassMarkerB { static final ClassMarkerB INSTANCE = new ClassMarkerB(); }
final class ClipRecordEncoder { static final ClipRecordEncoder INSTANCE = new ClipRecordEncoder(); }
final class CompactHashingEncoder { static final CompactHashingEncoder INSTANCE = new CompactHashingEncoder(); }
final class ConfidenceRecordEncoder { static final ConfidenceRecordEncoder INSTANCE = new ConfidenceRecordEncoder(); }
final class ConfigDataEncoder { static final ConfigDataEncoder INSTANCE = new ConfigDataEncoder(); }
final class ConfigHolderEncoder { static final ConfigHolderEncoder INSTANCE = new ConfigHolderEncoder(); }
final class DeepSchema { static final DeepSchema INSTANCE = new DeepSchema(); }
final class DeviceRecordEncoder { static final DeviceRecordEncoder INSTANCE = new DeviceRecordEncoder(); }
final class DurationRecordEncoder { static final DurationRecordEncoder INSTANCE = new DurationRecordEncoder(); }
final class ElapsedRecordEncoder { static final ElapsedRecordEncoder INSTANCE = new ElapsedRecordEncoder(); }
final class EmptyBaseAEncoder { static final EmptyBaseAEncoder INSTANCE = new EmptyBaseAEncoder(); }
final class EmptyBaseBEncoder { static final EmptyBaseBEncoder INSTANCE = new EmptyBaseBEncoder(); }
final class EmptyBaseDEncoder { static final EmptyBaseDEncoder INSTANCE = new EmptyBaseDEncoder(); }
final class EmptyMarkerCEncoder { static final EmptyMarkerCEncoder INSTANCE = new EmptyMarkerCEncoder(); }
final class EmptyMarkerDEncoder { static final EmptyMarkerDEncoder INSTANCE = new EmptyMarkerDEncoder(); }
final class EmptyMarkerEEncoder { static final EmptyMarkerEEncoder INSTANCE = new EmptyMarkerEEncoder(); }
final class EncodingRecordEncoder { static final EncodingRecordEncoder INSTANCE = new EncodingRecordEncoder(); }
final class EqualityEncoder { static final EqualityEncoder INSTANCE = new EqualityEncoder(); }
final class ErrorCodeEncoder { static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder(); }
final class HandleRecordEncoder { static final HandleRecordEncoder INSTANCE = new HandleRecordEncoder(); }
final class HashSpreaderEncoder { static final HashSpreaderEncoder INSTANCE = new HashSpreaderEncoder(); }
final class HintRecordEncoder { static final HintRecordEncoder INSTANCE = new HintRecordEncoder(); }
final class HistoryRecordEncoder { static final HistoryRecordEncoder INSTANCE = new HistoryRecordEncoder(); }
/**
 * These declare no methods, so nothing here dispatches, binds or guards. Each one is just a
 * distinct value.
 */
final class HxChainBindingDeep { static final HxChainBindingDeep INSTANCE = new HxChainBindingDeep(); }
final class HxChainBindingShallow { static final HxChainBindingShallow INSTANCE = new HxChainBindingShallow(); }
final class HxChainDispatcher { static final HxChainDispatcher INSTANCE = new HxChainDispatcher(); }
final class HxChainDispatcherB { static final HxChainDispatcherB INSTANCE = new HxChainDispatcherB(); }
final class HxChainDispatcherC { static final HxChainDispatcherC INSTANCE = new HxChainDispatcherC(); }
final class HxChainGuard { static final HxChainGuard INSTANCE = new HxChainGuard(); }
final class HxChainGuardB { static final HxChainGuardB INSTANCE = new HxChainGuardB(); }
final class HxNestedGuard1Level { static final HxNestedGuard1Level INSTANCE = new HxNestedGuard1Level(); }
final class HxNestedGuard3LevelA { static final HxNestedGuard3LevelA INSTANCE = new HxNestedGuard3LevelA(); }
final class HxNestedGuard3LevelB { static final HxNestedGuard3LevelB INSTANCE = new HxNestedGuard3LevelB(); }
final class HxNestedGuard4Level { static final HxNestedGuard4Level INSTANCE = new HxNestedGuard4Level(); }
final class HxSingleDispatcher { static final HxSingleDispatcher INSTANCE = new HxSingleDispatcher(); }
final class HxSingleDispatcherB { static final HxSingleDispatcherB INSTANCE = new HxSingleDispatcherB(); }
final class HxSingleDispatcherC { static final HxSingleDispatcherC INSTANCE = new HxSingleDispatcherC(); }
final class HxTypeAdapter { static final HxTypeAdapter INSTANCE = new HxTypeAdapter(); }
final class HxTypeGuard { static final HxTypeGuard INSTANCE = new HxTypeGuard(); }
final class InformationSectionEncoder { static final InformationSectionEncoder INSTANCE = new InformationSectionEncoder(); }
final class InterfaceStateRecordEncoder { static final InterfaceStateRecordEncoder INSTANCE = new InterfaceStateRecordEncoder(); }
final class JoinRecordEncoder { static final JoinRecordEncoder INSTANCE = new JoinRecordEncoder(); }
final class LatencyRecordEncoder { static final LatencyRecordEncoder INSTANCE = new LatencyRecordEncoder(); }
final class LayoutBaseEncoder { static final LayoutBaseEncoder INSTANCE = new LayoutBaseEncoder(); }
final class ListViewsEncoder { static final ListViewsEncoder INSTANCE = new ListViewsEncoder(); }
final class LocationStatsEncoder { static final LocationStatsEncoder INSTANCE = new LocationStatsEncoder(); }
final class LogEventEncoder { static final LogEventEncoder INSTANCE = new LogEventEncoder(); }
final class MarginRecordEncoder { static final MarginRecordEncoder INSTANCE = new MarginRecordEncoder(); }
final class MaskRecordEncoder { static final MaskRecordEncoder INSTANCE = new MaskRecordEncoder(); }
final class MemoryRecordEncoder { static final MemoryRecordEncoder INSTANCE = new MemoryRecordEncoder(); }
final class MetricBaseEncoder { static final MetricBaseEncoder INSTANCE = new MetricBaseEncoder(); }
final class ModelRecordEncoder { static final ModelRecordEncoder INSTANCE = new ModelRecordEncoder(); }
final class NetworkPolicyEncoderA { static final NetworkPolicyEncoderA INSTANCE = new NetworkPolicyEncoderA(); }
final class NetworkPolicyEncoderC { static final NetworkPolicyEncoderC INSTANCE = new NetworkPolicyEncoderC(); }
final class NetworkPolicyEncoderD { static final NetworkPolicyEncoderD INSTANCE = new NetworkPolicyEncoderD(); }
final class NetworkPolicyEncoderE { static final NetworkPolicyEncoderE INSTANCE = new NetworkPolicyEncoderE(); }
final class NetworkPolicyEncoderF { static final NetworkPolicyEncoderF INSTANCE = new NetworkPolicyEncoderF(); }
final class NetworkPolicyEncoderG { static final NetworkPolicyEncoderG INSTANCE = new NetworkPolicyEncoderG(); }
/**
 * Again no methods; these differ from one another only as separate classes.
 */
final class NothingHandler { static final NothingHandler INSTANCE = new NothingHandler(); }
final class NothingHandlerAlt { static final NothingHandlerAlt INSTANCE = new NothingHandlerAlt(); }
final class NothingHandlerBackup { static final NothingHandlerBackup INSTANCE = new NothingHandlerBackup(); }
final class NothingHandlerChain { static final NothingHandlerChain INSTANCE = new NothingHandlerChain(); }
final class OptionRecordEncoder { static final OptionRecordEncoder INSTANCE = new OptionRecordEncoder(); }
final class OrientationBaseEncoder { static final OrientationBaseEncoder INSTANCE = new OrientationBaseEncoder(); }
final class OriginRecordEncoder { static final OriginRecordEncoder INSTANCE = new OriginRecordEncoder(); }
final class OutputRecordEncoder { static final OutputRecordEncoder INSTANCE = new OutputRecordEncoder(); }
/**
 * Has no tie to ParallelismChecks in code: it neither calls nor refers to it.
 */
final class ParallelismChecksEncoder { static final ParallelismChecksEncoder INSTANCE = new ParallelismChecksEncoder(); }
final class ParamsHolderEncoder { static final ParamsHolderEncoder INSTANCE = new ParamsHolderEncoder(); }
/**
 * Does not implement Payload; it is a plain Object like the other encoders.
 */
final class PayloadEncoder { static final PayloadEncoder INSTANCE = new PayloadEncoder(); }
final class PipelineRecordEncoder { static final PipelineRecordEncoder INSTANCE = new PipelineRecordEncoder(); }
final class PixelRecordEncoder { static final PixelRecordEncoder INSTANCE = new PixelRecordEncoder(); }
final class QuotaRecordEncoder { static final QuotaRecordEncoder INSTANCE = new QuotaRecordEncoder(); }
final class ReceiverBaseEncoder { static final ReceiverBaseEncoder INSTANCE = new ReceiverBaseEncoder(); }
final class RectangleGeometryEncoder { static final RectangleGeometryEncoder INSTANCE = new RectangleGeometryEncoder(); }
final class ReflectionStubA { static final ReflectionStubA INSTANCE = new ReflectionStubA(); }
final class ReportedDeviceEncoder { static final ReportedDeviceEncoder INSTANCE = new ReportedDeviceEncoder(); }
final class ReservedBaseFiveEncoder { static final ReservedBaseFiveEncoder INSTANCE = new ReservedBaseFiveEncoder(); }
final class ReservedBaseFourEncoder { static final ReservedBaseFourEncoder INSTANCE = new ReservedBaseFourEncoder(); }
final class ReservedBaseThreeEncoder { static final ReservedBaseThreeEncoder INSTANCE = new ReservedBaseThreeEncoder(); }
final class ReservedBaseTwoEncoder { static final ReservedBaseTwoEncoder INSTANCE = new ReservedBaseTwoEncoder(); }
final class ResultKeyEncoder { static final ResultKeyEncoder INSTANCE = new ResultKeyEncoder(); }
final class RideRequestMatcherEncoder { static final RideRequestMatcherEncoder INSTANCE = new RideRequestMatcherEncoder(); }
final class SchemaMapEntry { static final SchemaMapEntry INSTANCE = new SchemaMapEntry(); }
final class SchemaMapField { static final SchemaMapField INSTANCE = new SchemaMapField(); }
final class SetFactoryEncoder { static final SetFactoryEncoder INSTANCE = new SetFactoryEncoder(); }
final class SettingsValueEncoder { static final SettingsValueEncoder INSTANCE = new SettingsValueEncoder(); }
final class SingleLevelSchema { static final SingleLevelSchema INSTANCE = new SingleLevelSchema(); }
final class StageRecordEncoder { static final StageRecordEncoder INSTANCE = new StageRecordEncoder(); }
final class TaskRecordEncoder { static final TaskRecordEncoder INSTANCE = new TaskRecordEncoder(); }
final class TextIndentKtEncoder { static final TextIndentKtEncoder INSTANCE = new TextIndentKtEncoder(); }
/**
 * These declare no methods, so they throw nothing themselves, and building INSTANCE runs only the
 * default constructor.
 */
final class ThrowingCallbackEight { static final ThrowingCallbackEight INSTANCE = new ThrowingCallbackEight(); }
final class ThrowingCallbackNine { static final ThrowingCallbackNine INSTANCE = new ThrowingCallbackNine(); }
final class ThrowingCallbackTen { static final ThrowingCallbackTen INSTANCE = new ThrowingCallbackTen(); }
final class ThrowingHandlerD { static final ThrowingHandlerD INSTANCE = new ThrowingHandlerD(); }
final class ThrowingHandlerE { static final ThrowingHandlerE INSTANCE = new ThrowingHandlerE(); }
final class ThrowingHandlerE3 { static final ThrowingHandlerE3 INSTANCE = new ThrowingHandlerE3(); }
final class ThrowingHandlerF3 { static final ThrowingHandlerF3 INSTANCE = new ThrowingHandlerF3(); }
final class ThrowingHandlerG2 { static final ThrowingHandlerG2 INSTANCE = new ThrowingHandlerG2(); }
final class ThrowingHxAdapter { static final ThrowingHxAdapter INSTANCE = new ThrowingHxAdapter(); }
final class ThrowingHxAdapterAlt { static final ThrowingHxAdapterAlt INSTANCE = new ThrowingHxAdapterAlt(); }
final class ThrowingHxAdapterShallow { static final ThrowingHxAdapterShallow INSTANCE = new ThrowingHxAdapterShallow(); }
final class TimingRecordEncoder { static final TimingRecordEncoder INSTANCE = new TimingRecordEncoder(); }
final class TransportTaskBaseEncoder { static final TransportTaskBaseEncoder INSTANCE = new TransportTaskBaseEncoder(); }
final class TripImporterEncoder { static final TripImporterEncoder INSTANCE = new TripImporterEncoder(); }
final class TripTotalsEncoder { static final TripTotalsEncoder INSTANCE = new TripTotalsEncoder(); }
final class TwoLevelSchema { static final TwoLevelSchema INSTANCE = new TwoLevelSchema(); }
final class UnitRecordEncoder { static final UnitRecordEncoder INSTANCE = new UnitRecordEncoder(); }
/**
 * No method here rejects any input. Each class is one more distinct value.
 */
final class UnsupportedEncoderHx { static final UnsupportedEncoderHx INSTANCE = new UnsupportedEncoderHx(); }
final class UnsupportedEncoderPair { static final UnsupportedEncoderPair INSTANCE = new UnsupportedEncoderPair(); }
final class UnsupportedEncoderQuad { static final UnsupportedEncoderQuad INSTANCE = new UnsupportedEncoderQuad(); }
final class UnsupportedEncoderSimple { static final UnsupportedEncoderSimple INSTANCE = new UnsupportedEncoderSimple(); }
final class UnsupportedEncoderTriple { static final UnsupportedEncoderTriple INSTANCE = new UnsupportedEncoderTriple(); }
final class UploadRecordEncoder { static final UploadRecordEncoder INSTANCE = new UploadRecordEncoder(); }
final class UptimeRecordEncoder { static final UptimeRecordEncoder INSTANCE = new UptimeRecordEncoder(); }
final class UserRecordEncoder { static final UserRecordEncoder INSTANCE = new UserRecordEncoder(); }
final class ValidationRecordEncoder { static final ValidationRecordEncoder INSTANCE = new ValidationRecordEncoder(); }
final class VehicleInfoFetcherEncoder { static final VehicleInfoFetcherEncoder INSTANCE = new VehicleInfoFetcherEncoder(); }
final class VehicleResultEncoder { static final VehicleResultEncoder INSTANCE = new VehicleResultEncoder(); }
final class WindowRecordEncoder { static final WindowRecordEncoder INSTANCE = new WindowRecordEncoder(); }
final class ZoneRecordEncoder { static final ZoneRecordEncoder INSTANCE = new ZoneRecordEncoder(); }
