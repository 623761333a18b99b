package codec;

public final class BlockDecoder extends BaseDecoder {

	/**
	 * Encodes characters from the buffer, writing a triplet for every three values
	 * and stopping when the look-ahead picks another encoding
	 */
	@Override
	public void encode(final DecodeBuffer code)
	{
		final StringBuilder codes = new StringBuilder();
		while (code.hasMoreCharacters()) 
		{
			final char next = code.getCurrentChar();
			code.pos++;
		
			// Each character maps to a single value; three values form one triplet
			encodeChar(next, codes);
			if((codes.length() % 3) == 0)
			{
				BaseDecoder.writeNextTriplet(code, codes);

				int packet_size = SymbolTable.lookAheadTest(code.getMessage(), code.pos, getBlockSize());
			
				// Switch back to the default encoding when another mode fits better
				if (packet_size != getBlockSize())
				{
					code.signalEncoderChange(0);
					break;
				}
			}
		}
		handleEnd(code, codes);
	}

	/**
	 * Converts character value to code
	 */
	@Override
	public int encodeChar(char c, StringBuilder buffer)
	{
		switch(c) 
		{
			case '\r':
				buffer.append('\0');
				break;
			case '*':
				buffer.append('\u0001');
				break;
			case '>':
				buffer.append('\u0002');
				break;
			case ' ':
				buffer.append('\u0003');
				break;
			default:
				if (c >= '0' && c <= '9') 
				{
					buffer.append((char) (c - '0' + 4));
				} 
				else if (c >= 'A' && c <= 'Z') 
				{
					buffer.append((char) (c - 'A' + 14));
				} 
				else 
				{
					SymbolTable.illegalCharacter(c);
				}
		}
		return 1;
	}
	
	/**
	 * Finishes encoding: rewinds the characters not yet written and
	 * writes the unlatch codeword when it is needed
	 */
	@Override
	public void handleEnd(final DecodeBuffer code, final StringBuilder codes)
	{		
		code.updateSymbolInfo();	
		
		final int left_size = code.getSymbolInfo().getDataCapacity() - code.getCodewordCount();
		final int count = codes.length();
		code.pos -= count;
		
		if (code.getRemainingCharacters() > 1 || left_size > 1 || code.getRemainingCharacters() != left_size) 
		{
			code.writeCodeword((char) 254);
		}
		
		if (code.getNewEncoding() < 0) 
		{
			code.signalEncoderChange(0);
		}
	}

	@Override
	public int getBlockSize() 
	{
		return 3;
	}
}
