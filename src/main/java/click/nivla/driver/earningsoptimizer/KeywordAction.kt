package click.nivla.driver.earningsoptimizer

import app.core.ScanAction

/**
 * Mapeo de palabra clave -> acción.
 */
data class KeywordAction(
    val keyword: String,
    val action: ScanAction,
)
