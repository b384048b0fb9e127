package click.nivla.driver.earningsoptimizer

/**
 * Conjunto de reglas versionado, con su fecha de inicio y, si ya no está vigente, su fecha de fin.
 */
@androidx.room.Entity(
    tableName = "rule_sets",
    indices = [androidx.room.Index("versionName")]
)
data class RuleSet(
    @androidx.room.PrimaryKey(autoGenerate = true) val id: Long = 0,
    val versionName: String,
    val fechaInicio: Long,
    var fechaFin: Long? = null,
    val rules: List<DecisionRule>,
) {
    /**
     * Hashes the same fields the generated equals compares, so equal rule sets share a hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + fechaInicio.hashCode()
        // Setting fechaFin changes the hash, so avoid it while the set sits in a hashed
        // collection.
        result = 31 * result + (fechaFin?.hashCode() ?: 0)
        result = 31 * result + rules.hashCode()
        return result
    }
}
