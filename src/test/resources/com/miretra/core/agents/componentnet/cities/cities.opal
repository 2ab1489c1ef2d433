<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork>
  <MiretraAgentNetworkDefaults />
  <MiretraAgentNetworkAgentList TopAgentName="City" TopAgentClassName="com.miretra.core.agents.AASAPAgent" TopAgentDomainName="cities">
    <Agent>
      <Properties Type="com.miretra.core.agents.AASAPAgent">
        <Address>
          <Properties>
            <Name>City</Name>
            <ClassName>com.miretra.core.agents.AASAPAgent</ClassName>
            <DomainName>cities</DomainName>
          </Properties>
        </Address>
        <Policies>CITY: Town;</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Town" className="com.miretra.core.agents.AASAPAgent" domainName="cities" message="com.miretra.core.messages.ActuationMessage" />
        <Listen name="Town" className="com.miretra.core.agents.AASAPAgent" domainName="cities" message="com.miretra.core.messages.ClaimMessage" />
        <Listen name="Town" className="com.miretra.core.agents.AASAPAgent" domainName="cities" message="com.miretra.core.messages.NoClaimMessage" />
      </ListensTo>
    </Agent>
    <Agent>
      <Properties Type="com.miretra.core.agents.AASAPAgent">
        <Address>
          <Properties>
            <Name>Town</Name>
            <ClassName>com.miretra.core.agents.AASAPAgent</ClassName>
            <DomainName>cities</DomainName>
          </Properties>
        </Address>
        <Policies>TOWN: 'paris' | 'rome';</Policies>
      </Properties>
      <ListensTo>
        <Listen name="City" className="com.miretra.core.agents.AASAPAgent" domainName="cities" message="com.miretra.core.messages.DelegationMessage" />
        <Listen name="City" className="com.miretra.core.agents.AASAPAgent" domainName="cities" message="com.miretra.core.messages.InterpretItMessage" />
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <SelectedMessagesToDisplay />
</MiretraAgentNetwork>
