/*
 * Identifies a card brand from a number's leading digits and checks the number's length against
 * that brand. identificarCartao picks a CartaoCreditoEnum constant and ehValido checks the length;
 * getBandeira combines the two and returns the brand's display name, or an empty string when
 * either step fails.
 */
package br.com.melsalor.taxi.taximachine.util;

public class CreditCardUtil {	
	public enum CartaoCreditoEnum{
		VISA (4),
		MASTERCARD (5),
		HIPERCARD (1),
		AMEX (3),
		DINERSCLUB (2),
		JCB (6),
		DISCOVER (7);
		
		/**
		 * Used only as the switch key in ehValido and getBandeira.
		 */
		private int cartao;
		
		private CartaoCreditoEnum(int valor) {
			cartao = valor;
		}
		
		/**
		 * Checks the length only, with no checksum; HIPERCARD accepts any length.
		 */
		public boolean ehValido(String numero){
			boolean r = false;
			switch (cartao) {
				case 4:
					if (numero.length() == 13 || numero.length() == 16) {
						r = true;
					}
					break;
					
				case 5: 
					if (numero.length() == 16) {
						r = true;
					}
					break;
				case 6: 
					if (numero.length() == 16) {
						r = true;
					}
					break;
				case 7:
					if (numero.length() == 16) {
						r = true;
					}
					break;
				case 3: 
					if (numero.length() == 15) {
						r = true;
					}
					break;
				case 2: 
					if (numero.length() == 16) {
						r = true;
					}
					break;
				case 1: 
					r = true;
					break;
				
			}
			return r;
		}
		
		public String getBandeira(){
			String r = "";
			switch (cartao) {
				case 4:
					r = "Visa";
					break;
					
				case 5: 
					r = "MasterCard";
					break;
				case 6: 
					r = "JCB";
					break;
				case 7:
					r = "Discover";
					break;
				case 3: 
					r = "Amex";
					break;
				case 2: 
					r = "Diners Club";
					break;
				case 1: 
					r = "Hipercard";
					break;
				
			}
			return r;
		}
		
	}
	
	/**
	 * Example: a 15-digit number starting "51" is identified as MASTERCARD but fails the 16-digit
	 * check, so the result is "".
	 */
	public static String getBandeira(String numero){
		CartaoCreditoEnum idCC = identificarCartao(numero);
		return (idCC!=null && idCC.ehValido(numero))?idCC.getBandeira():"";
	}
	
	
	public static CartaoCreditoEnum identificarCartao(String numero){
		CartaoCreditoEnum cce = null;
		// Returns null for an empty number, one shorter than 13, or one rejected by
		// Util.ehNumeroValido; the substring calls below rely on at least 13 characters.
		if(Util.ehVazio(numero) || numero.length() < 13 || !Util.ehNumeroValido(numero))
			return cce;
		
		if("4".equals(numero.substring(0, 1))){
			cce = CartaoCreditoEnum.VISA;
		}else{
			// The order of the checks matters. "6011..." gives inicio 60, matches no earlier range
			// and becomes DISCOVER through its four-digit prefix, while "6062..." falls through to
			// HIPERCARD.
			int inicio = Integer.parseInt(numero.substring(0, 2));
			if(inicio >=51 && inicio <=55){
				cce = CartaoCreditoEnum.MASTERCARD;
			}else if(inicio == 36 || inicio == 38){
				cce = CartaoCreditoEnum.DINERSCLUB;
			}else if(inicio == 34 || inicio == 37){
				cce = CartaoCreditoEnum.AMEX;
			}else if(inicio == 35){
				cce = CartaoCreditoEnum.JCB;
			}else if(inicio == 65 || "6011".equals(numero.substring(0, 4))){
				cce = CartaoCreditoEnum.DISCOVER;
			}else if("6".equals(numero.substring(0, 1))|| "1".equals(numero.substring(0, 1))){
				cce = CartaoCreditoEnum.HIPERCARD;
			}
		}
		return cce;
	}
}
