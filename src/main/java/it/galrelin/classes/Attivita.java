/*
 * Stores one Attivita record in 27 fields (20 int, 3 Date and 4 String), each with its own getter
 * and setter and with no logic, checking or derived value. Four of the int codes each sit beside a
 * matching idR field: codiceCliente, codicePerContoDiCliente, codiceSoggetto and
 * codicePerContoDiSoggetto. The class never relates a code to its idR partner, so the caller must
 * set both. Getters return stored objects directly, so a Date obtained from a getter is the
 * record's own instance.
 */
package it.galrelin.classes;

import java.util.Date;

public class Attivita {
	
	private int idRecord;
	private int tipoOperatore;
	private int codiceOperatore;
	private int codiceDipendenza;
	private int idRegistrazione;
	private Date dataIncaricoPrestazione;
	private int tipoRegistrazione;
	private int causale;
	private int codiceCliente;
	/**
	 * Declared next to codiceCliente, yet filled from a constructor argument near the end of the
	 * list; the same split applies to the other three idR fields.
	 */
	private int idRCliente;
	private int codicePerContoDiCliente;
	private int idRPerContoDiCliente;
	private int codiceSoggetto;
	private int idRCodiceSoggetto;
	private int codicePerContoDiSoggetto;
	private int idRPerContoDiSoggetto;
	private Date dataRegistrazione;
	private int statoRegistrazione;
	private Date dataRettifica;
	private int divisa;
	/**
	 * Whole numbers only, at most 2147483647; the class never compares it with importoContanti, so
	 * each holds exactly what it was given.
	 */
	private int importo;
	private int importoContanti;
	private String tipologiaMezziPagamento;
	private String areaGeografica;
	private String rischio;
	private String note;
	/**
	 * Stored, not computed: it keeps whatever value the constructor or setTotAttDocs last gave it.
	 */
	private int totAttDocs;
	
	/**
	 * Argument order differs from field order: the four idR values come after note, just before
	 * totAttDocs. Because most parameters are int, a call that swaps two neighbours, such as
	 * codiceCliente and codicePerContoDiCliente, still compiles and stores each value in the
	 * other's field.
	 */
	public Attivita(int idRecord, int tipoOperatore, int codiceOperatore, int codiceDipendenza, int idRegistrazione,
			Date dataIncaricoPrestazione, int tipoRegistrazione, int causale, int codiceCliente,
			int codicePerContoDiCliente, int codiceSoggetto, int codicePerContoDiSoggetto, Date dataRegistrazione,
			int statoRegistrazione, Date dataRettifica, int divisa, int importo, int importoContanti,
			String tipologiaMezziPagamento, String areaGeografica, String rischio, String note, int idRCliente,
			int idRPerContoDiCliente, int idRCodiceSoggetto, int idRPerContoDiSoggetto, int totAttDocs) {
		// Values are stored as received: a null Date or String stays null, and Date objects are
		// shared with the caller.
		this.idRecord = idRecord;
		this.tipoOperatore = tipoOperatore;
		this.codiceOperatore = codiceOperatore;
		this.codiceDipendenza = codiceDipendenza;
		this.idRegistrazione = idRegistrazione;
		this.dataIncaricoPrestazione = dataIncaricoPrestazione;
		this.tipoRegistrazione = tipoRegistrazione;
		this.causale = causale;
		this.codiceCliente = codiceCliente;
		this.codicePerContoDiCliente = codicePerContoDiCliente;
		this.codiceSoggetto = codiceSoggetto;
		this.codicePerContoDiSoggetto = codicePerContoDiSoggetto;
		this.dataRegistrazione = dataRegistrazione;
		this.statoRegistrazione = statoRegistrazione;
		this.dataRettifica = dataRettifica;
		this.divisa = divisa;
		this.importo = importo;
		this.importoContanti = importoContanti;
		this.tipologiaMezziPagamento = tipologiaMezziPagamento;
		this.areaGeografica = areaGeografica;
		this.rischio = rischio;
		this.note = note;
		// The four idR fields are assigned from the trailing arguments, so they carry exactly what
		// the caller put after note.
		this.idRCliente = idRCliente;
		this.idRPerContoDiCliente = idRPerContoDiCliente;
		this.idRCodiceSoggetto = idRCodiceSoggetto;
		this.idRPerContoDiSoggetto = idRPerContoDiSoggetto;
		this.totAttDocs = totAttDocs;
	}
	
	public int getIdRecord() {
		return idRecord;
	}

	public int getIdRCliente() {
		return idRCliente;
	}

	public int getIdRPerContoDiCliente() {
		return idRPerContoDiCliente;
	}

	public int getIdRCodiceSoggetto() {
		return idRCodiceSoggetto;
	}

	public int getIdRPerContoDiSoggetto() {
		return idRPerContoDiSoggetto;
	}

	public void setIdRecord(int idRecord) {
		this.idRecord = idRecord;
	}
	
	public void setIdRCliente(int idRCliente) {
		this.idRCliente = idRCliente;
	}
	
	public void setIdRPerContoDiCliente(int idRPerContoDiCliente) {
		this.idRPerContoDiCliente = idRPerContoDiCliente;
	}
	
	public void setIdRCodiceSoggetto(int idRCodiceSoggetto) {
		this.idRCodiceSoggetto = idRCodiceSoggetto;
	}
	
	public void setIdRPerContoDiSoggetto(int idRPerContoDiSoggetto) {
		this.idRPerContoDiSoggetto = idRPerContoDiSoggetto;
	}

	public int getTipoOperatore() {
		return tipoOperatore;
	}

	public int getCodiceOperatore() {
		return codiceOperatore;
	}

	public int getCodiceDipendenza() {
		return codiceDipendenza;
	}

	public int getIdRegistrazione() {
		return idRegistrazione;
	}

	/**
	 * Returns the record's own Date instance, as getDataRegistrazione and getDataRettifica do;
	 * mutating it changes this record.
	 */
	public Date getDataIncaricoPrestazione() {
		return dataIncaricoPrestazione;
	}

	public int getTipoRegistrazione() {
		return tipoRegistrazione;
	}

	public int getCausale() {
		return causale;
	}

	public int getCodiceCliente() {
		return codiceCliente;
	}

	public int getCodicePerContoDiCliente() {
		return codicePerContoDiCliente;
	}

	public int getCodiceSoggetto() {
		return codiceSoggetto;
	}

	public int getCodicePerContoDiSoggetto() {
		return codicePerContoDiSoggetto;
	}

	public void setCodicePerContoDiSoggetto(int codicePerContoDiSoggetto) {
		this.codicePerContoDiSoggetto = codicePerContoDiSoggetto;
	}

	public Date getDataRegistrazione() {
		return dataRegistrazione;
	}

	public int getStatoRegistrazione() {
		return statoRegistrazione;
	}

	public Date getDataRettifica() {
		return dataRettifica;
	}

	/**
	 * Kept as a bare int; the class performs no lookup or range check on it.
	 */
	public int getDivisa() {
		return divisa;
	}

	public int getImporto() {
		return importo;
	}

	public int getImportoContanti() {
		return importoContanti;
	}

	public String getTipologiaMezziPagamento() {
		return tipologiaMezziPagamento;
	}

	public String getAreaGeografica() {
		return areaGeografica;
	}

	public String getRischio() {
		return rischio;
	}

	public String getNote() {
		return note;
	}

	public void setTipoOperatore(int tipoOperatore) {
		this.tipoOperatore = tipoOperatore;
	}

	public void setCodiceOperatore(int codiceOperatore) {
		this.codiceOperatore = codiceOperatore;
	}

	public void setCodiceDipendenza(int codiceDipendenza) {
		this.codiceDipendenza = codiceDipendenza;
	}

	public void setIdRegistrazione(int idRegistrazione) {
		this.idRegistrazione = idRegistrazione;
	}

	public void setDataIncaricoPrestazione(Date dataIncaricoPrestazione) {
		this.dataIncaricoPrestazione = dataIncaricoPrestazione;
	}

	public void setTipoRegistrazione(int tipoRegistrazione) {
		this.tipoRegistrazione = tipoRegistrazione;
	}

	public void setCausale(int causale) {
		this.causale = causale;
	}

	public void setCodiceCliente(int codiceCliente) {
		this.codiceCliente = codiceCliente;
	}

	public void setCodicePerContoDiCliente(int codicePerContoDiCliente) {
		this.codicePerContoDiCliente = codicePerContoDiCliente;
	}

	public void setCodiceSoggetto(int codiceSoggetto) {
		this.codiceSoggetto = codiceSoggetto;
	}

	public void setDataRegistrazione(Date dataRegistrazione) {
		this.dataRegistrazione = dataRegistrazione;
	}

	public void setStatoRegistrazione(int statoRegistrazione) {
		this.statoRegistrazione = statoRegistrazione;
	}

	public void setDataRettifica(Date dataRettifica) {
		this.dataRettifica = dataRettifica;
	}

	public void setDivisa(int divisa) {
		this.divisa = divisa;
	}

	public void setImporto(int importo) {
		this.importo = importo;
	}

	public void setImportoContanti(int importoContanti) {
		this.importoContanti = importoContanti;
	}

	public void setTipologiaMezziPagamento(String tipologiaMezziPagamento) {
		this.tipologiaMezziPagamento = tipologiaMezziPagamento;
	}

	public void setAreaGeografica(String areaGeografica) {
		this.areaGeografica = areaGeografica;
	}

	public void setRischio(String rischio) {
		this.rischio = rischio;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	public int getTotAttDocs() {
		return totAttDocs;
	}

	public void setTotAttDocs(int totAttDocs) {
		this.totAttDocs = totAttDocs;
	}

}
