/*
 * Holds one piece of text with begin and end indices, the word, a type string, a style number and
 * a public highlighted flag, each readable and writable.
 */
package gallano;

public class Token implements GlobalConstants {
	/**
	 * No constructor sets it, so it stays 0 until setF_style is called.
	 */
	private int f_style;
	private int ind_begin;
	private int ind_end;
	private String word;
	/**
	 * Defaults to empty rather than null for tokens made without a type.
	 */
	private String type = "";

	public boolean highlighted;
	
	public Token(){}
	
	public Token (int begin, int end, String word, String type){
		this.ind_begin = begin;
		this.ind_end = end;
		this.word = word;
		this.type = type;
	}
	
	public Token (int begin, int end, String word){
		this.ind_begin = begin;
		this.ind_end = end;
		this.word = word;
	}
	
	public int getF_style() {
		return f_style;
	}

	public void setF_style(int f_style) {
		this.f_style = f_style;
	}

	public int getInd_begin() {
		return ind_begin;
	}

	public void setInd_begin(int ind_begin) {
		this.ind_begin = ind_begin;
	}

	public int getInd_end() {
		return ind_end;
	}

	public void setInd_end(int ind_end) {
		this.ind_end = ind_end;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
