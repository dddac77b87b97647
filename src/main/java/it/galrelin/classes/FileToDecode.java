/*
 * Wraps an imported file's name and raw bytes together with a FileDaImportare kind. The kind is
 * taken from the caller when given, otherwise inferred from the start of the name. No setter
 * exists for the kind or the name, so both stay fixed after construction.
 */
package it.galrelin.classes;

import it.galrelin.enums.FileDaImportare;

public class FileToDecode {
	
	private byte[] fileData;
	private FileDaImportare fileTipo;
	private String name;
	
	public FileToDecode(String fileName, FileDaImportare fileTipo, byte[] fileData) throws Exception {
		this.name = fileName;
		// The array is kept by reference, and getFileData returns that same array.
		this.fileData = fileData;
		if (fileTipo == null) {
			// The file type is derived from the file name prefix
			String tipo = name.substring(0, 3);
			// Prefix matching is case-sensitive: "ATT_list.txt" maps to ATTIVITA, while
			// "att_list.txt" maps to INDEFINITO. A name under three characters fails in substring
			// before this test, and a null name throws NullPointerException.
			if (name.startsWith("REPO_DOCS")) 
				this.fileTipo = FileDaImportare.REPO_DOCS;
			else if (tipo.equals("ANA"))
				this.fileTipo = FileDaImportare.ANAGRAFICA;
			else if (tipo.equals("ATT"))
				this.fileTipo = FileDaImportare.ATTIVITA;
			else if (tipo.equals("DIP"))
				this.fileTipo = FileDaImportare.DIPENDENZE;
			else if (tipo.equals("DIV"))
				this.fileTipo = FileDaImportare.VALUTA;
			else if (tipo.equals("CLI"))
				this.fileTipo = FileDaImportare.CLIENTE;
			else if (tipo.equals("CAU"))
				this.fileTipo = FileDaImportare.CAUSALE;
			else if (tipo.equals("DOC"))
				this.fileTipo = FileDaImportare.TIPO_DI_DOCUMENTO;
			else if (tipo.equals("OPE"))
				this.fileTipo = FileDaImportare.TIPO_DI_OPERATORE;
			else if (tipo.equals("IDE"))
				this.fileTipo = FileDaImportare.TIPO_DI_IDENTIFICAZIONE;
			else if (tipo.equals("STA"))
				this.fileTipo = FileDaImportare.STATO;
			else
				this.fileTipo = FileDaImportare.INDEFINITO;
		} else {
			// A supplied type wins even when the name's prefix would map elsewhere.
			this.fileTipo = fileTipo;
		}					
	}

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}
	
	public FileDaImportare getTipo() {
		return fileTipo;
	}

	public String getName() {
		return name;
	}
	
}
