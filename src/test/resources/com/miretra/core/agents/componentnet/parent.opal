<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork>
  <MiretraAgentNetworkAgentList TopAgentName="Cities" TopAgentClassName="com.miretra.core.agents.ComponentNetworkAgent" TopAgentDomainName="main">
    <Agent>
      <Properties Type="com.miretra.core.agents.ComponentNetworkAgent">
        <Address>
          <Properties>
            <Name>Cities</Name>
            <ClassName>com.miretra.core.agents.ComponentNetworkAgent</ClassName>
            <DomainName>main</DomainName>
          </Properties>
        </Address>
        <ComponentNetworkInfo>
          <Properties>
            <IsLibraryCopy>false</IsLibraryCopy>
            <Directory>cities</Directory>
            <Name>cities.opal</Name>
            <Source>cities/cities.opal</Source>
          </Properties>
        </ComponentNetworkInfo>
      </Properties>
      <ListensTo />
    </Agent>
  </MiretraAgentNetworkAgentList>
  <SelectedMessagesToDisplay />
</MiretraAgentNetwork>
