/*
 * Declares MapStruct conversions between persistence entities and their DTOs, covering accounts,
 * account roles and offline update records. MapStruct generates the implementation at build time,
 * and INSTANCE gives callers a shared instance of it. Fields with matching names are copied
 * automatically, and the annotations cover only renamed, nested or skipped fields. Each list
 * method maps element by element through the matching single-object method.
 */
package com.ixtaren.bumblebee.server.dto;

import com.ixtaren.bumblebee.server.dto.offline.CustomFieldDto;
import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBaseRecordDto;
import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBulkRecordDto;
import com.ixtaren.bumblebee.server.entity.Account;
import com.ixtaren.bumblebee.server.entity.AccountRole;
import com.ixtaren.bumblebee.server.entity.CustomField;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper
public interface EntityMapper {

	
	public static EntityMapper INSTANCE = Mappers.getMapper( EntityMapper.class );
	

	public AccountDto accountToDto(Account account);

	/**
	 * The password is never copied from the DTO, so the resulting Account has it unset and the
	 * caller must set it separately.
	 */
	@Mapping(target = "password", ignore = true)
	public Account dtoToAccount(AccountDto dto);

	public Account dtoUpdateToAccount(AccountUpdateDto dto);

	public List<AccountDto> mapAccount(List<Account> accounts);

	/**
	 * Flattens the nested account and role into their ids, for example a role whose account has id
	 * 7 gives accountId 7.
	 */
	@Mappings({
		@Mapping(target = "accountId", source = "account.id"),
        @Mapping(target = "roleId", source = "role.id")
    })
	public AccountRoleDto accountRoleToDto(AccountRole accountRole);

	/**
	 * Rebuilds the nested account and role objects carrying only their ids, which is enough to
	 * reference existing rows but leaves their other fields empty.
	 */
	@Mappings({
		@Mapping(target = "account.id", source = "accountId"),
        @Mapping(target = "role.id", source = "roleId")
    })
	public AccountRole dtoToAccountRole(AccountRoleDto dto);

	public List<AccountRoleDto> mapAccountRole(List<AccountRole> accountRoles);

	//Offline Update
	public OfflineUpdateBaseRecord dtoToOfflineUpdateBaseRecord(OfflineUpdateBaseRecordDto dto);

	public List<OfflineUpdateBaseRecordDto> mapOfflineUpdateBaseRecord(
			List<OfflineUpdateBaseRecord> offlineUpdateBaseRecords);

	public OfflineUpdateBaseRecordDto offlineUpdateBaseRecordToDto(OfflineUpdateBaseRecord offlineUpdateBaseRecord);

	@Mappings({
		// The source property named offlineBulkUpdateRecordId is an object, and only its id is
		// copied into the DTO.
		@Mapping(target = "offlineBulkUpdateRecordId", source = "offlineBulkUpdateRecordId.id")
    })
	public CustomFieldDto customFieldToDto(CustomField customField);

	public OfflineUpdateBulkRecordDto offlineUpdateBulkRecordToDto(OfflineUpdateBulkRecord offlineUpdateBulkRecord);

	/**
	 * The extended record is mapped into the bulk DTO type, so only properties that type declares
	 * are carried over.
	 */
	public OfflineUpdateBulkRecordDto offlineUpdateExtRecordToDto(OfflineUpdateExtendedRecord offlineUpdateExtendedRecord);


}
