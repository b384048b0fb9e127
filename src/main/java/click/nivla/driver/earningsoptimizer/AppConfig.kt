package click.nivla.driver.earningsoptimizer

/**
 * Per-app configuration
 */
data class AppConfig(
    val appId: String,
    val displayName: String,
    val appKeywords: List<String> = emptyList(),
    val decisionKeywords: List<String> = emptyList(),
    val debugFilterKeywords: List<String> = emptyList(),
    val detectionMethod: String = "ACCESSIBILITY",
    val stopKeywords: List<String> = emptyList(),
    val keywordActions: List<KeywordAction> = emptyList(),
    val fields: FieldKeywords = FieldKeywords(),
    val patterns: FieldPatterns = FieldPatterns(),
    val thresholds: Thresholds = Thresholds()
)
