/*
 * Reads a book from one or more byte streams that are concatenated into one address space, then
 * parses its header and chapter table on demand. load_bookfromFiles copies every stream into
 * partBytes and reads the type byte; only type 0 goes on to load_shortBook. The Read helpers share
 * the offset field: each multi-byte read advances it, so header fields must be read in file order.
 * getChapterData later jumps offset to a chapter address and decodes that chapter's text.
 * Multi-byte numbers are little-endian, and strings are UTF-16LE.
 */
package com.zalleRex.AlZikarPro.Lite;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SBReader {
	
	/**
	 * Holds the header and chapter table that load_shortBook fills; getChapterData relies on it.
	 */
	ClsBookInfo bookInfo = new ClsBookInfo();
	private byte[][] partBytes;
	long offset = 0;
	/**
	 * Set by LongFileIndex as a side result: the byte position within the part it returned.
	 * ReadByte reads it immediately afterwards.
	 */
	int longfileoffset=0;
	
	
	class ClsBookInfo
	{
		int BookType;
		int BookLang;
		String Name;
		int NameLen;
		int ChapterNameLen;
		int SecRecLen;
		int ChapRecLen;
		int TotalChapters;
		int DataStartingOffset;
		ClsChapter[] Chapter;
	}
	
	class ClsChapter
	{
		String Name;
		int NameLen;
		long Address;
		ClsSection[] Section;
		int TotalSections;
		String ChapData;
		int ChapDataLen;
	}	
		
	class ClsSection
	{
		String Name;
		int NameLen;
		long Address;
		String SecData;
		int SecDataLen;
	}

	
	public boolean load_bookfromFiles(ArrayList<InputStream> streams)
	{
	try {
			int maxLen = 0;
			
			for(int i=0 ; i < streams.size(); i++)
			{
				InputStream stream = streams.get(i);
				
				// Every part gets a row of maxLen bytes, the largest available() count. With parts
				// of 1000 and 800 bytes, both rows are 1000 long, so part 1 starts at address
				// 1000.
				if( maxLen < stream.available() )
					maxLen = stream.available();
			}	
			
			
			 partBytes = new byte[streams.size()][maxLen];
			
			for(int i=0 ; i < streams.size(); i++)
			{
				InputStream stream = streams.get(i);
				stream.read( partBytes[i] );
				stream.close();
			}

	   // ReadByte does not move offset, so the post-increment here skips the type byte.
	   bookInfo.BookType = ReadByte(offset++);
		
	   if(bookInfo.BookType == 0)
	   {
		   return load_shortBook();
	   }
		
	} catch (IOException e) {
		e.printStackTrace();
	}
	return true;
	}
	
	private boolean load_shortBook() 
	{
		bookInfo.BookLang = ReadByte(offset++);

		 // Converts the signed byte to 0..255, for example -1 becomes 255.
		 bookInfo.BookLang = (bookInfo.BookLang < 0)? (bookInfo.BookLang+256) : bookInfo.BookLang;
		
		// Passes the current offset, and ReadInt then advances it by 2. The following ReadString
		// starts right after the length field.
		bookInfo.NameLen = ReadInt(offset);
		bookInfo.Name = ReadString(offset, bookInfo.NameLen);
		
		bookInfo.TotalChapters = ReadInt(offset);
		bookInfo.ChapRecLen = ReadInt(offset);
  
	   bookInfo.Chapter = new ClsChapter[bookInfo.TotalChapters];
	   for (int i=0;i<bookInfo.TotalChapters;i++)
	   {
		   bookInfo.Chapter[i] = new ClsChapter();
		   bookInfo.Chapter[i].Address = ReadLong(offset);
		   // Each chapter record is a 4-byte address followed by its name, so the name takes
		   // ChapRecLen - 4 bytes. With ChapRecLen 64 that is 60 bytes, read as 30 characters.
		   bookInfo.Chapter[i].NameLen = bookInfo.ChapRecLen - 4;
		   bookInfo.Chapter[i].Name = ReadString(offset, bookInfo.Chapter[i].NameLen/2);
	   }

		return true;
	}

	
	private boolean load_ChapterData(int chapter_index) 
	{
		
		// Repositions the shared cursor, so the stored offset no longer points into the header
		// after this call.
		offset = (int)bookInfo.Chapter[chapter_index].Address;
	

			// The 4-byte length counts characters, not bytes.
			bookInfo.Chapter[chapter_index].ChapDataLen = (int)ReadLong(offset);
			bookInfo.Chapter[chapter_index].ChapData = ReadString(offset, bookInfo.Chapter[chapter_index].ChapDataLen);
	
			return true;

	}
	
	public String getChapterData(int chapter_index)
	{
		load_ChapterData(chapter_index);
		return bookInfo.Chapter[chapter_index].ChapData;
	}
	

	
	private byte ReadByte(long Address)
	{
		//assign the filepointer to particular file
		int fileIndex = LongFileIndex(Address);

		return partBytes[fileIndex][longfileoffset];
	}	
	
	private int ReadInt(long Address)
	{	int rInt = 0;
	   long i;
		// Advances the shared cursor even though the bytes come from Address. Callers pass offset,
		// whose value is taken before this increment.
		offset += 2;

	   // Walks from the high byte down. Bytes 0x34 at Address and 0x12 at Address+1 give 0x1234.
	   for (i=Address + 1;i>=Address; i--)
	   {
		   rInt |= (0x00FF) & ReadByte(i); 
		   if (i-1 >= Address)	rInt <<= 8;
	   }

	   return(rInt);
	}	

	private long ReadLong(long Address)
	{
		long rInt = 0;
	   long i;
		offset += 4;

	   for (i=Address + 3;i>=Address; i--)
	   {
		   rInt |= 0x000000FF & ReadByte(i);
		   if (i-1 >= Address)	rInt <<= 8;
	   }

	   return(rInt);
	}
	
	private String ReadString(long Address, int length)
	{
		offset += (length *2); // for the size of characters

		StringBuilder strb = new StringBuilder("");
		int bit8;
		int bit16;
		
		long rAddress = Address;

			for(int i=0; i < length; i++)
			{
			 try
			 {
		 // little-endian UTF-16 character: low byte first, then high byte
		 bit8 = ReadByte(rAddress++);
		 bit16 = ReadByte(rAddress++);
		 
		 bit16 &= 0x000000FF;
		 bit16 <<= 8;
		 bit16 |= ( bit8 & 0x000000FF);
		  
		    // Zero characters are dropped, so padded names come out shorter than length.
		    if (bit16 != 0) strb.append( (char)bit16 );
			 }
			 catch(Exception ex)
			 {
		ex.printStackTrace();
		break;
			 }
			}//for(
			
			return(strb.toString());
		
	}	
	
	
	private int LongFileIndex(long offsetval)
	{
		int len = 0,i;
		int prelength=0;
		for(i=0; i < partBytes.length; i++)
		{
			len += partBytes[i].length;
			// Row lengths are cumulative. With rows of 1000, address 2500 gives index 2 and
			// longfileoffset 500.
			if(offsetval < len)
			{
				offsetval = offsetval - prelength;
				longfileoffset = (int)offsetval;
				return i ;
			}
			prelength = len;
		}
		
		// An address beyond every part returns 0 and leaves longfileoffset unchanged.
		return 0;
 
	}}
