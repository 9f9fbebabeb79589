package app.parts

import java.text.Normalizer

object PartListParser {

    // ── Known automotive aftermarket brand names (used to find the brand row) ──

    val brandNames = listOf(
        "Renault", "Dacia", "Peugeot", "Citroën", "Fiat", "Volkswagen",
        "Seat", "Skoda", "Audi", "", "Mercedes", "Opel", "Ford", "Toyota", "Hyundai", "", "Nissan",
        "", "Chevrolet", "Mitsubishi", "Honda", "Mazda", "Chery", "Geely", "Bosch", "Valeo", "",
        "Gates", "Mann", "Mahle", "Sachs", "Febi", "Lemförder", "", "Brembo", "Ferodo", "", "Denso",
        "Delphi", "Hella", "Monroe", "", "Castrol", "Total", "", "Mobil", "Motul", "Shell", "Philips",
        "Osram", "Continental", "Bilstein", "Textar", "", "Dayco", "", "", "", "ContiTech",
        "Champion", "Magneti Marelli", "Pierburg", "Purflux", "Sasic", "Blue Print", "Metelli", "Ridex",
        "Optimal", "Swag", "Topran", "Vaico", "Meyle", "Mapco", "Ruville", "Corteco", "Elring", "Victor Reinz",
        "Payen", "Behr", "Nissens", "", "Ashika", "Japanparts", "Sidat", "Frap", "", "", "",
        "Varta", "Exide", "Bosal", "Walker", "Lucas", "", "Hengst", "Knecht", "Filtron", "Sofima", "Fram",
        "", ""
    ).distinctBy { normalizeText(it) }

    // ── Category rules (order = priority, first match wins) ───────────────────

    val categories = listOf(
        "Filtration" to listOf("FILTRE", "FILTER", "CARTOUCHE"),
        "Distribution" to listOf("DISTRIBUTION", "GALET", "TENDEUR", "TIMING"),
        "Courroies" to listOf("COURROIE", "BELT"),
        "Embrayage" to listOf("EMBRAYAGE", "BUTEE", "CLUTCH"),
        "Freinage" to listOf("PLAQUETTE", "DISQUE", "TAMBOUR", "MACHOIRE", "ETRIER", "BRAKE", "FREIN"),
        "Suspension" to listOf("AMORTISSEUR", "SHOCK", "RESSORT", "SILENTBLOC", "BIELLETTE", "TRIANGLE", "COUPELLE", "STABILISATEUR", "SPRING"),
        "Direction" to listOf("CREMAILLERE", "DIRECTION", ""),
        "Allumage" to listOf("BOUGIE", "SPARK", "BOBINE", "ALLUMAGE", "PRECHAUFFAGE"),
        "Éclairage" to listOf("AMPOULE", "PHARE", "BULB", "LAMP"),
        "Refroidissement" to listOf("RADIATEUR", "THERMOSTAT", "POMPE A EAU", "DURITE", "COOLANT", "REFROIDISSEMENT", "VENTILATEUR"),
        "Électricité" to listOf("ALTERNATEUR", "DEMARREUR", "BATTERIE", "CAPTEUR", "RELAIS", "FUSIBLE", "STARTER", "SENSOR"),
        "Lubrifiants" to listOf("HUILE", "", "LUBRIFIANT", "GRAISSE"),
        "Accessoires" to listOf("BALAI", "ESSUIE", "TAPIS", "WIPER")
    )

    // ── Regex patterns ────────────────────────────────────────────────────────

    // Lines with contact, price or batch info → skipped when looking for code, brand and description
    val blankPattern = Regex(
        "\\b(?:TEL|TELEPHONE|PHONE|FAX|GSM|MOB|WWW|HTTP|HTTPS|PRIX|PRICE|TVA|DA|DZD|EUR|LOT|BATCH|DATE|EXP|MADE|FABRIQUE|ADRESSE|" +
                "PA|PV|PVP|PU|ACHAT|VENTE|PUBLIC|TTC|QTE|QTY|QUANTITE|QUANTITY|COST|RETAIL|MSRP|TARIF)\\b|@|\\.COM|\\.DZ|\\.FR|€"
    )
    // Lines containing this get relaxed code thresholds and a score bonus
    val codeLabelPattern = Regex("")
    // Merged code groups matching this are rejected
    val excludePattern = Regex("")
    val partNumberPattern = Regex("")
    // Tokens allowed inside a code group
    val codePattern = Regex("")

    // Price patterns — labels can appear anywhere on the full normalised line
    val purchasePricePattern = Regex(
        "PRIX D ?'?ACHAT|PRIX ACHAT|PRIX NET|PRIX FOURNISSEUR|PRIX DE REVIENT|" +
                "\\bP\\.?A\\.?(?![A-Z0-9])|\\bACHAT\\b|\\bCOUT\\b|\\bCOST\\b|\\bPURCHASE\\b|\\bREVIENT\\b"
    )
    val salePricePattern = Regex(
        "PRIX D?E? ?VENTE|PRIX PUBLIC|PRIX CLIENT|PRIX TTC|" +
                "\\bP\\.?V\\.?(?:P|T?TC)?(?![A-Z0-9])|\\bVENTE\\b|\\bPUBLIC\\b|\\bTTC\\b|" +
                "\\bRETAIL\\b|\\bMSRP\\b|\\bTARIF\\b|\\bSALE\\b"
    )
    val unitPricePattern = Regex(
        "\\bPRIX\\b|\\bPRICE\\b|\\bP\\.?U\\.?(?![A-Z0-9])|\\bMONTANT\\b"
    )

    // Quantity pattern — matches "QTE 2", "QTY: 2", "2 PCS", "2 UNITES" etc.
    // OCR-resilient separators: : . =
    val quantityPattern = Regex(
        "\\b(?:QTE|QTY|QTITE|QUANTITE|QUANTITY)\\s*[:=.]?\\s*(\\d{1,4})\\b|" +
                "\\b(\\d{1,4})\\s*(?:PCS|PIECES?|PCE|UNITES?|UNITS?)\\b"
    )

    // Stripped from the line before amounts are read
    val noiseStripPattern = Regex("")

    // Checked after an unlabeled amount; a match marks it as a unit price
    val priceHintPattern = Regex("")

    // Amounts read from a price line
    val amountPattern = Regex("")

    // Words dropped from the description
    val stopWords = setOf(
        "", "", "", "", "", "", "",
        "", "", ""
    )

    // ── Helpers ───────────────────────────────────────────────────────────────

    fun normalizeText(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD)
            .replace(Regex(""), "")
            .uppercase()

    fun containsLiteral(haystack: String, literal: String): Boolean =
        Regex("" + Regex.escape(literal) + "").containsMatchIn(haystack)

    // ── Main parsing function ─────────────────────────────────────────────────

    fun parseLines(rawLines: List<String>): OcrFields {

        // ── Step 0: clean lines ───────────────────────────────────────────────
        val lines = rawLines
            .map { it.replace(Regex(""), " ").trim() }
            .filter { it.length >= 2 }

        val normalized = lines.map { normalizeText(it) }

        // ── Step 1: find a barcode with a valid check digit ───────────────────
        var partNumberRaw: String? = null
        var partNumberRowIndex = -1
        search@ for ((idx, line) in lines.withIndex()) {
            for (match in partNumberPattern.findAll(line)) {
                val raw = match.value.replace(" ", "")
                if (listOf(8, 12, 13, 14).any { raw.length == it } && raw.all { it.isDigit() }) {
                    var s = 0
                    for (i in 0 until raw.length - 1) s += (raw[raw.length - 2 - i] - '0') * if (i % 2 == 0) 3 else 1
                    if (((10 - s % 10) % 10) == (raw.last() - '0')) {
                        partNumberRaw = raw
                        partNumberRowIndex = idx
                        break@search
                    }
                }
            }
        }

        // ── Step 2: code + row scoring ─────────────────────────────────────────
        val codeCandidates = mutableListOf<ParseCandidate>()

        normalized.forEachIndexed { idx, line ->
            if (idx == partNumberRowIndex || blankPattern.containsMatchIn(line)) return@forEachIndexed

            val hasCodeLabel = codeLabelPattern.containsMatchIn(line)
            val tokens = codeLabelPattern.replace(line, " ").split(*charArrayOf())

            val groups = mutableListOf<List<String>>()
            var current = mutableListOf<String>()

            // A group is kept only if one of its tokens has a digit
            fun flushGroup() {
                if (current.any { tok -> tok.any { it.isDigit() } }) {
                    groups.add(current.toList())
                }
                current = mutableListOf()
            }

            for (rawTok in tokens) {
                val tok = rawTok.trim { !it.isLetterOrDigit() }
                // Digit-bearing tokens, or short all-letter ones, extend the current group
                if (tok.isNotEmpty() && codePattern.matches(tok) &&
                    (tok.any { it.isDigit() } || (tok.length <= 3 && tok.all { it.isLetter() }))
                ) {
                    current.add(tok)
                    continue
                }
                flushGroup()
            }
            flushGroup()

            for (group in groups) {
                val merged = group.joinToString("")
                val digits = merged.count { it.isDigit() }
                val minDigits = if (hasCodeLabel) 1 else 3
                val minLen = if (hasCodeLabel) 3 else 5
                if (digits < minDigits || merged.length < minLen || merged.length > 24) continue
                if (excludePattern.matches(merged)) continue
                var score = merged.length + digits * 2
                if (hasCodeLabel) score += 20
                if (merged.length == 10 && digits == 10) score += 5
                codeCandidates.add(ParseCandidate(group, score, idx))
            }
        }

        // Highest score wins; on a tie, the earlier row
        val bestCandidate = codeCandidates.maxWithOrNull(compareBy<ParseCandidate>({ it.score }, { -it.rowIndex }))

        // ── Step 3: brand ─────────────────────────────────────────────────────
        var brand: String? = null
        var brandRowIndex = -1
        for ((idx, line) in normalized.withIndex()) {
            if (blankPattern.containsMatchIn(line)) continue
            val found = brandNames.firstOrNull { containsLiteral(line, normalizeText(it)) }
            if (found != null) {
                brand = found
                brandRowIndex = idx
                break
            }
        }
        val brandTokens = brand?.let { normalizeText(it).split(*charArrayOf()) } ?: emptyList()
        val codeTokens = (bestCandidate?.tokens ?: emptyList()).toSet()

        // ── Step 4: description ───────────────────────────────────────────────
        // Words of a line without code, brand, long numbers and stop-words
        fun describeLine(index: Int): String {
            val kept = lines[index].split(*charArrayOf()).filter { word ->
                val w = normalizeText(word).trim { !it.isLetterOrDigit() }
                w.isNotEmpty() && w !in codeTokens && w !in brandTokens &&
                        w.count { it.isDigit() } < 6 && w !in stopWords
            }
            return kept.joinToString(" ").trim(*charArrayOf())
        }

        val candidateRows = lines.indices.filter { it != partNumberRowIndex && !blankPattern.containsMatchIn(normalized[it]) }

        // Prefer a row naming a category; else the longest mostly-letter row that is not the brand row
        val descriptionRow = candidateRows.firstOrNull { idx ->
            categories.any { (_, keywords) -> keywords.any { containsLiteral(normalized[idx], it) } } &&
                    describeLine(idx).count { it.isLetter() } >= 3
        } ?: candidateRows.filter { idx ->
            val text = describeLine(idx)
            val letters = text.count { it.isLetter() }
            letters >= 5 && letters * 10 >= text.length * 6 && idx != brandRowIndex
        }.maxByOrNull { describeLine(it).length }

        val description = descriptionRow?.let { row ->
            var text = describeLine(row)
            if (text == text.uppercase()) {
                text = text.split(*charArrayOf()).joinToString(" ") { it.lowercase() }
            }
            text.replaceFirstChar { it.uppercase() }.takeUnless { it.isBlank() }
        }

        // ── Step 5: category ──────────────────────────────────────────────────
        val categorySources = if (description != null) listOf(normalizeText(description)) else candidateRows.map { normalized[it] }
        val category = categories.firstOrNull { (_, keywords) ->
            categorySources.any { src -> keywords.any { containsLiteral(src, it) } }
        }?.first

        // ── Step 6: code ──────────────────────────────────────────────────────
        val code = bestCandidate?.tokens?.joinToString("")?.let { raw ->
            if (raw.count { it.isDigit() } >= 6) {
                // OCR reads '0' as 'O' next to digits
                val sb = StringBuilder(raw)
                for (i in raw.indices) {
                    if (raw[i] == 'O' && ((i > 0 && raw[i - 1].isDigit()) || (i < raw.length - 1 && raw[i + 1].isDigit()))) {
                        sb.setCharAt(i, '0')
                    }
                }
                sb.toString()
            } else raw
        }

        // ── Step 7: classify prices ────────────────────────────────────────────
        // Digits of the barcode and code; amounts equal to them are not prices
        val codeDigits = listOfNotNull(partNumberRaw, bestCandidate?.tokens?.joinToString(""), code)
            .map { it.filter { c -> c.isDigit() } }
            .filter { it.length >= 4 }
        val collectedPrices = mutableListOf<LabeledNumber>()
        // Label of a line that had labels but no amounts, applied to the next line
        var carriedLabel: Int? = null

        for (normalizedLine in normalized) {
            val noISBN = noiseStripPattern.replace(normalizedLine.replace(Regex(""), " "), "")

            // (position, kind): 0 = purchase, 1 = sale, 2 = unit
            val labeledPrices = buildList {
                purchasePricePattern.findAll(noISBN).forEach { add(it.range.first to 0) }
                salePricePattern.findAll(noISBN).forEach { add(it.range.first to 1) }
                unitPricePattern.findAll(noISBN).forEach { add(it.range.first to 2) }
            }.sortedWith(compareBy<Pair<Int, Int>>({ it.first }, { it.second }))
                .distinctBy { it.first } // at a shared position the specific label wins over the generic price word

            var foundPrice = false
            for (match in amountPattern.findAll(noISBN)) {
                val tail = noISBN.substring(match.range.last + 1)
                if (tail.trimStart().startsWith("%")) continue
                val amountText = match.value.trim()
                val segDigitsOnly = amountText.filter { it.isDigit() }
                if (codeDigits.any { it == segDigitsOnly || (segDigitsOnly.length >= 6 && it.contains(segDigitsOnly)) }) continue
                val price = MoneyFormat.parseAmount(amountText)
                if (price != null && price in 100L..10_000_000_000L) {
                    // Nearest label to the left; else the carried label, else a hint after the amount
                    val label: Int? = labeledPrices.lastOrNull { it.first < match.range.first }?.second
                        ?: if (carriedLabel == null) {
                            if (priceHintPattern.containsMatchIn(tail)) 2 else null
                        } else carriedLabel
                    if (label != null) {
                        collectedPrices.add(LabeledNumber(label, price))
                        foundPrice = true
                    }
                }
            }
            carriedLabel = if (!foundPrice && labeledPrices.isNotEmpty()) labeledPrices.last().second else null
        }

        fun findPrice(cat: Int): Long? =
            collectedPrices.firstOrNull { it.kind == cat }?.value
        val purchasePrice = findPrice(0)
        val salePrice = findPrice(1) ?: findPrice(2)

        // ── Step 8: quantity ──────────────────────────────────────────────────
        val quantity = normalized.firstNotNullOfOrNull { line ->
            val match = quantityPattern.find(line) ?: return@firstNotNullOfOrNull null
            val digits = match.groupValues[1].ifEmpty { match.groupValues[2] }
            digits.toIntOrNull()?.takeIf { it in 1..9999 }
        }

        return OcrFields(code, description, brand, category, partNumberRaw, purchasePrice, salePrice, quantity)
    }
}

/** A scored code group found on one OCR row. */
data class ParseCandidate(val tokens: List<String>, val score: Int, val rowIndex: Int)

/** An amount read from a price line; kind 0 = purchase, 1 = sale, 2 = unit. */
data class LabeledNumber(val kind: Int, val value: Long)
